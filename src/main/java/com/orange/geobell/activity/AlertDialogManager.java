/*
 * Builds the app's pop-up dialogs on top of MyDialog, a Dialog subclass that inflates one shared
 * layout holding a title section, a content section, OK and Cancel buttons and a progress bar.
 * Each factory method creates a MyDialog, calls init to inflate and bind those views, then fills
 * in the title, text and buttons; a section stays as the layout defines it until a setter makes it
 * visible. Listeners passed in by callers are wrapped in View click handlers and called with the
 * dialog and a which value of 0. Dialogs are returned unshown, so the caller decides when to call
 * show.
 */
package com.orange.geobell.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.orange.geobell.R;
import com.orange.geobell.util.GeobellUtils;

public class AlertDialogManager {
    public static final int default_width = 400;
    public static final int default_height = 300;
    /**
     * Exit confirmation. OK sends an Intent with action "action_exit" through the given context,
     * leaving the reaction to receivers of that action. Cancel only dismisses.
     */
    public static Dialog createConfirmExitDialog(final Context context) {
        final MyDialog dialog = new MyDialog(context);
        dialog.init(null);
        dialog.setMyTitle(R.string.msg_confirm_exit);
        dialog.setOkButton(R.string.button_ok_label, new OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("action_exit");
                context.sendBroadcast(intent);
                
            }
        });
        dialog.setCancelButton(R.string.button_cancel_label, new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                
            }
        });
        
        return dialog;
    }
    /**
     * Update reminder showing text as its body. The update button forwards to okListener. The
     * later button is added only when forceUpdate is false, so a forced update offers a single
     * choice. Neither button closes the dialog itself; closing is left to the listeners.
     */
    public static Dialog createConfirmUpdateDialog(final Context context, String text, final DialogInterface.OnClickListener okListener,
            final DialogInterface.OnClickListener cancelListener, boolean forceUpdate) {
        final MyDialog dialog = new MyDialog(context);
        dialog.init(null);
        dialog.setMyTitle(R.string.title_remind);
        dialog.setContentText(text);
        dialog.setOkButton(R.string.btn_update, new OnClickListener() {

            public void onClick(View v) {
                if (okListener != null) {
                    okListener.onClick(dialog, 0);
                }
            }
        });
        if (!forceUpdate) {
            dialog.setCancelButton(R.string.btn_later, new OnClickListener() {
                
                public void onClick(View v) {
                    if (cancelListener != null) {
                        cancelListener.onClick(dialog, 0);
                    }
                }
            });
        }
        // Back finishes the hosting screen instead of only closing the dialog. Returning true
        // consumes the key, so the default cancel does not run. Here context must be an Activity,
        // or the cast throws ClassCastException. Other keys return false and get default handling.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean result = false;
                switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    ((Activity) context).finish();
                    result = true;
                    break;
                default:
                    break;
                }
                return result;
            }
        });
        return dialog;
    }

    /**
     * Loading dialog with the default loading message. Both overloads end in newLoadDialog.
     */
    public static Dialog createLoadingDialog(Context context) {
        return createLoadingDialog(context, R.string.msg_loading);
    }

    public static Dialog createLoadingDialog(Context context, int msgId) {
        return newLoadDialog(context, msgId);
    }
    
    /**
     * Resolves the string resource through the Activity and delegates to the String overload.
     */
    public static Dialog createPromptDialog(Activity context, int content) {
        return createPromptDialog(context, context.getString(content));
    }
    /**
     * Single-button prompt whose OK only dismisses. A null or empty content string is skipped by
     * setContentText, so only the title shows.
     */
    public static Dialog createPromptDialog(Activity context, String content) {
       
        MyDialog dialog = new MyDialog(context);
        dialog.init(null);
        dialog.setMyTitle(R.string.title_prompt);
        dialog.setContentText(content);
        dialog.setOkButton(R.string.button_ok_label, new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }
    
    
    //two button dialog
    public static Dialog createConfirmDialog(Activity context, String title, String msg ,final DialogInterface.OnClickListener cancelListener,final DialogInterface.OnClickListener okListener) { 
            
        // Both buttons cancel the dialog before calling their listener, so any OnCancelListener
        // set on the dialog also fires. The title comes in as a string, and an empty one leaves
        // the title section untouched.
        final MyDialog dialog = new MyDialog(context);
        dialog.init(null);
        dialog.setMyTitle(title);
        dialog.setContentText(msg);
        dialog.setOkButton(R.string.button_ok_label, new OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
                if (okListener != null) {
                    okListener.onClick(dialog, 0);
                }
               
            }
        });
        
        dialog.setCancelButton(R.string.button_cancel_label, new OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
                if (cancelListener != null) {
                    cancelListener.onClick(dialog, 0);
                }
               
            }
        });
        return dialog;
       
    }
    
    //one button dialog
    public static Dialog createPromptDialog(Activity context, String msg,final DialogInterface.OnClickListener okListener) { 
        
        // One-button variant that takes a listener. OK dismisses first, then calls okListener when
        // it is non-null.
        final MyDialog dialog = new MyDialog(context);
        dialog.init(null);
        dialog.setMyTitle(R.string.title_prompt);
        dialog.setContentText(msg);
        dialog.setOkButton(R.string.button_ok_label, new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                if (okListener != null) {
                    okListener.onClick(dialog, 0);
                }
            }
        });
       
        return dialog;
       
    }
    
    /**
     * Two-button prompt under the prompt title. Both buttons dismiss rather than cancel, so an
     * OnCancelListener is not triggered. Each then calls its own listener when that listener is
     * non-null.
     */
    public static Dialog createPromptDialog(Activity context, String msg, final DialogInterface.OnClickListener confirmListener
            ,final DialogInterface.OnClickListener cancelListener) {
        
        final MyDialog dialog = new MyDialog(context);
        dialog.init(null);
        dialog.setMyTitle(R.string.title_prompt);
        dialog.setContentText(msg);
        dialog.setOkButton(R.string.button_ok_label, new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                if (confirmListener != null) {
                    confirmListener.onClick(dialog, 0);
                }
            }
        });
        dialog.setCancelButton(R.string.button_cancel_label, new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick(dialog, 0);
                }
            }
        }); 
        return dialog;
        
    }
    
    
    /**
     * Error dialog built from a resource id, with a listener that dismisses the dialog.
     */
    public static Dialog createErrorDialog(Context context, int msgId) {
        return createErrorDialog(context, context.getString(msgId), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Uses the platform's android.R.string.ok label for OK. OK dismisses, then forwards to
     * listener when it is non-null.
     */
    public static Dialog createErrorDialog(Context context, String msg, final DialogInterface.OnClickListener listener) {
        
        final MyDialog dialog = new MyDialog(context);
        dialog.init();
        dialog.setMyTitle(R.string.title_error);
        // txtTitle is only set by init, so this lookup must come after init or getTitleTextView
        // returns null.
        TextView titleView = dialog.getTitleTextView();
        titleView.setGravity(Gravity.CENTER);
        dialog.setContentText(msg);
        dialog.setOkButton(android.R.string.ok, new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(dialog, 0);
                }
            }
        });
        return dialog;
    }

    /**
     * Picks the dialog by connectivity. When GeobellUtils reports no network, the result offers
     * the wireless settings screen. Otherwise it is a plain error with main_net_error, so a
     * connected device whose request failed gets the generic message.
     */
    public static Dialog createNetErrorDialog(Context context) {
        if (!GeobellUtils.isNetworkAvailable(context)) {
            return newNetSettingDialog(context);
        } else {
            return createErrorDialog(context, R.string.main_net_error);
        }
    }

    /**
     * OK dismisses, then opens the system screen for Settings.ACTION_WIRELESS_SETTINGS. For that,
     * context must be an Activity because of the cast. Cancel only dismisses.
     */
    public static Dialog newNetSettingDialog(final Context context) {
       
        final  MyDialog dialog = new MyDialog(context);
        dialog.init();
        dialog.setMyTitle(R.string.title_error);
        dialog.setContentText(R.string.network_not_available);
        dialog.setOkButton(android.R.string.ok, new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                ((Activity) context).startActivity(intent);
            }
        });
        dialog.setCancelButton(R.string.button_cancel_label, new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
       
    }
    
    /**
     * Shows phoneNum as the body. The OK slot carries the edit label and calls editListener, while
     * the Cancel slot carries the OK label and calls okListener. Neither button dismisses, so the
     * listeners own closing.
     */
    public static Dialog createConfirmTelNumDialog(Context context, String phoneNum, final DialogInterface.OnClickListener editListener,
            final DialogInterface.OnClickListener okListener) {
        final MyDialog dialog = new MyDialog(context);
        dialog.init(null);
        dialog.setMyTitle(R.string.title_remind);
        dialog.setContentText(phoneNum);
        dialog.setOkButton(R.string.label_edit, new OnClickListener() {

            public void onClick(View v) {
                if (editListener != null) {
                    editListener.onClick(dialog, 0);
                }
            }
        });
        dialog.setCancelButton(R.string.button_ok_label, new OnClickListener() {
            
            public void onClick(View v) {
                if (okListener != null) {
                    okListener.onClick(dialog, 0);
                }
            }
        });
        
        return dialog;
    }
    
    /**
     * Fixed delete-friend confirmation. The OK button gets a null click listener here, and Cancel
     * cancels the dialog.
     */
    public static Dialog createDialog(Context context) {
        
        final MyDialog dialog = new MyDialog(context);
        dialog.init(null);
        dialog.setMyTitle(R.string.delete_friend_dialog_title);
        dialog.setContentText(R.string.delete_friend_dialog_text);
        dialog.setOkButton( R.string.button_ok_label,  null);
        dialog.setCancelButton(R.string.button_cancel_label, new OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        return dialog;
        
        
    }
    /**
     * Loading dialog with no title and no buttons: only the message, plus the progress bar made
     * visible by showProgressBar.
     */
    public static Dialog newLoadDialog(Context context, int loadMsgId) {
       
        final MyDialog dialog = new MyDialog(context);
        dialog.init(null);
        dialog.setContentText(loadMsgId);
        dialog.showProgressBar();
        return dialog;
    }
    
    /**
     * Prompt with the delete-friend title and a custom message, taking View listeners. Each button
     * cancels the dialog, then passes the clicked button view to its listener.
     */
    public static Dialog newPromptDialog (final Activity context, final String message,
            final View.OnClickListener confirmListener, final View.OnClickListener cancelListener) {
       
        final MyDialog dialog = new MyDialog(context);
        dialog.init(null);
        dialog.setMyTitle(R.string.delete_friend_dialog_title);
        dialog.setContentText(message);
        dialog.setOkButton(R.string.button_ok_label, new OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
            }
        });
        dialog.setCancelButton(R.string.button_cancel_label, new OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });
        return dialog;
        
    }
    
    /**
     * Reminder with the app name as title and msg as body. No buttons are attached.
     */
    public static Dialog createMyReminderDlg(int localId, String msg, Context context) { 
        
        MyDialog dialog = new MyDialog(context);
        dialog.init(null);
        dialog.setMyTitle(R.string.app_name);
        dialog.setContentText(msg);
       
        return dialog;
       
    }
    
    /**
     * Dialog bound to custom_dialog_layout. Its view fields start null and are filled by init, so
     * init must run before any setter or showProgressBar, or they throw NullPointerException; the
     * getters return null until then. Setters return this so calls can be chained.
     */
    public static class MyDialog extends Dialog {
        public int dialogid;
        View titleLayout = null;
        View contentLayout = null;
        View btnLayout = null;
        TextView txtTitle = null;
        TextView txtContent = null;
        Button btnOK = null;
        Button btnCancel = null;
        Context context = null;
        ProgressBar progressBar = null;
        /**
         * Keeps the context for inflating the layout and for resolving string ids in setMyTitle
         * and setContentText.
         */
        public MyDialog(Context context, int theme) {
            super(context, theme);
            this.context = context;
        }
        
        /**
         * Applies R.style.myDialogTheme as the default theme.
         */
        public MyDialog(Context context) {
            this(context, R.style.myDialogTheme);
        } 
        
        public void init () {
            init(null);
        }
        
        /**
         * With params, inflates the layout itself and sets it with those params. With null,
         * setContentView inflates it by resource id. Either way, every view is then looked up by
         * id, so each id must exist in custom_dialog_layout, or its field stays null.
         */
        public void init(ViewGroup.LayoutParams params) {
            if(params != null){
                View view = LayoutInflater.from(context).inflate(R.layout.custom_dialog_layout, null);
                
                setContentView(view, params);
            }else{
                setContentView(R.layout.custom_dialog_layout);
            }
            titleLayout = findViewById(R.id.title_layout);
            contentLayout = findViewById(R.id.content_layout);
            btnLayout = findViewById(R.id.btn_layout);
            txtTitle = (TextView)findViewById(R.id.txt_title);
            txtContent = (TextView)findViewById(R.id.txt_content) ;
            btnOK = (Button)findViewById(R.id.btnOK);
            btnCancel = (Button)findViewById(R.id.btnCancel);
            progressBar = (ProgressBar)findViewById(R.id.progressBar);
            
        }
        public void showProgressBar() {
            progressBar.setVisibility(View.VISIBLE);
        }
    
        
        /**
         * A null or empty title is ignored, leaving the title section as it was. Otherwise the
         * section is made visible and the text set.
         */
        public MyDialog setMyTitle(String title) {
            if(!TextUtils.isEmpty(title)){
                titleLayout.setVisibility(View.VISIBLE);
                txtTitle.setText(title);
                
            }
            return this;
        }
        public TextView getTitleTextView () {
            return txtTitle;
        }
        public MyDialog setMyTitle(int titleid) {
            return setMyTitle(context.getString(titleid));
        }
        
        /**
         * Uses the same empty check as titles. Non-empty text passes through toDBC before display,
         * so full-width characters appear in their narrow forms.
         */
        public MyDialog setContentText(String text) {
            if(!TextUtils.isEmpty(text)) {
                txtContent.getHandler();
                contentLayout.setVisibility(View.VISIBLE);
                txtContent.setText(toDBC(text));
            }
            return this;
        }
        public MyDialog setContentText(int textId) {
            return setContentText(context.getString(textId));
        }
        
        public TextView getContentView () {
            return txtContent;
        }
        /**
         * Sets the label and handler, then makes both the button and the button row visible.
         * Calling it again replaces the earlier label and handler.
         */
        public MyDialog setOkButton (int textID, View.OnClickListener listener) {
            btnOK.setText(textID);
            btnOK.setOnClickListener(listener);
            btnOK.setVisibility(View.VISIBLE);
            btnLayout.setVisibility(View.VISIBLE);
            return this;
        }
        /**
         * Same as setOkButton for Cancel. One-button dialogs simply never call this, so that
         * button keeps its layout state.
         */
        public MyDialog setCancelButton(int textID, View.OnClickListener listener) {
            btnCancel.setText(textID);
            btnCancel.setOnClickListener(listener);
            btnCancel.setVisibility(View.VISIBLE);
            btnLayout.setVisibility(View.VISIBLE);
            return this;
        }
        
        @Override
        public void show() {

            super.show();
        }
        
        /**
         * Works on a char copy of input. Char 12288 becomes 32, a space. Chars strictly between
         * 65280 and 65375 are shifted down by 65248, so 65281 becomes 33 and 65374 becomes 126.
         * Everything else is unchanged. A null input throws NullPointerException at toCharArray.
         */
        public static String toDBC(String input) {  
            char[] c = input.toCharArray();  
            for (int i = 0; i< c.length; i++) {  
                if (c[i] == 12288) {  
                    c[i] = (char) 32;  
                    continue;  
                }
                if (c[i]> 65280&& c[i]< 65375)
                   c[i] = (char) (c[i] - 65248);  
            }  
            return new String(c);  
        }
    }
}
