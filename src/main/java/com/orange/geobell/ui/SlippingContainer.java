/*
 * Frame container that lets a top view be dragged sideways to uncover one of two views beneath it,
 * then settles it open, with a handle strip left on screen, or closed. onInterceptTouchEvent and
 * onTouchEvent share mDownX, mDragingX, mDragingOrientation and mOffsetX. Once a mostly horizontal
 * move passes the touch slop, the state becomes dragging, a drawing-cache snapshot replaces the
 * top view, and drawChild paints that snapshot shifted by mOffsetX. On release, endDraging
 * restores the real view and openSlippingView or closeSlippingView settles the offset, which
 * onLayout applies. setup must run before any drag, since it locates the tagged children and
 * creates the snapshot view.
 */
package com.orange.geobell.ui;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.orange.geobell.R;
import com.orange.geobell.common.Logger;

/** 
 * 可让顶层 View 进行类似 iPhone 联系人应用的“划开-划合”操作的容器
 * 
 */
public class SlippingContainer extends FrameLayout {
	// 调试信息的 tag
	private static final String TAG = "SlippingContainer";
	
	// 顶层 View 打开或关闭的默认动画速度
	public static final float DEFAULT_ANIMATION_SPEED = 2f;
	
	// 子控件的默认 Gravity
	private static final int DEFAULT_CHILD_GRAVITY = Gravity.TOP | Gravity.LEFT;
	
	/** 无拖起行为 */
	public static final int ORIENTATION_NONE = 0;
	/** 向左侧拖起顶层 View */
	public static final int ORIENTATION_LEFT = 1;
	/** 向右侧拖起顶层 View  */
	public static final int ORIENTATION_RIGHT = 2;
	
	
	/** 以下几个静态常量代表本 Container 所包含的几个组件的序号 */
	public static final int VIEW_BOTTOM_LEFT = 0;
	public static final int VIEW_BOTTOM_RIGHT = 1;
	public static final int VIEW_TOP_CENTER = 2;
	
	
	/** 闭合状态，最初通常也是该状态 */
	private static final int STATE_CLOSED = 0;
	/** 拖拽状态 */
	private static final int STATE_DRAGING = STATE_CLOSED + 1;
	/** 已经向左侧拖起的状态 */
	private static final int STATE_OPENING_LEFT = STATE_DRAGING + 1;
	/** 已经向右侧拖起的状态 */
	private static final int STATE_OPENING_RIGHT = STATE_OPENING_LEFT + 1;
	
	
	/** 本容器的状态更改监听器 */
	private OnStateChangedListener mListener;

	/** 	用来更新以便将其弄到 Camera 中去的顶层 View 的截屏 */
	private ImageView mSlippingView;
	/** 用来生成 Camera 元素的成员变量 */
	private Camera camera;

	// 这几个 View 类型的成员代表容器中的组件
	private View mBottomLeftView, mBottomRightView, mTopView;
	
	// 顶层 View 阴影的 Drawable 对象和其宽度
	private Drawable mShadowDrawable;
	/**
	 * Intrinsic width of the shadow drawable, 0 when no shadow is set; layout shifts the top view
	 * left by this amount so the shadow strip sits just left of the content.
	 */
	private int shadowWidth;
	
	// 同顶层 View 拖动方向相关的几个成员变量
	private int mDragingOrientation = ORIENTATION_NONE;
	/**
	 * mDownX and mDownY hold the raw screen position of the last down event; mDragingX holds the
	 * raw X of the previous drag step, so each move adds only its own delta to mOffsetX.
	 */
	private float mDownX, mDownY, mDragingX;
	
	// 顶层 View 所处位置的偏移量。负值时一般意味着顶层 View 出现在屏幕左边缘之外，正值时则出现在右边缘之外
	private float mOffsetX;
	
	// 判断操作是够是 Slipping 操作的一些临界值
	private float mHanleWidth;
	/**
	 * Slop in pixels from ViewConfiguration; a move must exceed it on either axis before a drag is
	 * considered.
	 */
	private int mTouchSlop;
	
	// 当前容器所处的状态
	private int mState = STATE_CLOSED;

	/** 是否拦截 touch 事件 */
	private boolean mInterceptTouchEvent;
	
	/** 顶层 View 右边的 Activity 对应的 Class 对象的引用 */
	private Class<? extends Activity> mBottomRightContentViewClass;
	/** 本 View 所使用的 LocalActivityManager 对象的引用 */
	private LocalActivityManager mLocalActivityManager;

	/** 循环利用的表示方形区域左上和右下点坐标的对象 */
	private RectF mTempRect;
	
	/** 标识当前是否正在作动画 */
	private boolean mIsAnimating;

    /**
     * 构造函数
     * 
     * @param context
     * @param attrs
     */
	public SlippingContainer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	/**
	 * ----------------------------------------------------------------<br>
	 * 构造函数
	 * @param context
	 * @param attrs
	 * @param defStyle
	 * ----------------------------------------------------------------<br>
	 */
	public SlippingContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		/** 从 attrs 获取允许设置的成员变量的值 */
		TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.SlippingContainer, defStyle, 0);
		// Index 0 is the first attribute of the SlippingContainer styleable; a null result means
		// no shadow wrapper is built and shadowWidth stays 0.
		mShadowDrawable = attributes.getDrawable(0);
		attributes.recycle();
		
		camera = new Camera();
		
		// Reused by isInBoundary so hit tests allocate nothing per touch event.
		mTempRect = new RectF();
	}
	
	/**
	 * ----------------------------------------------------------------<br>
	 * 找到容器中的各个组件并进行初始化
	 * ----------------------------------------------------------------<br>
	 * @param manager 用来启动右下方 Activity 的 LocalActivityManager
	 * @param bottomRightActivityClass 右下方显示的 Activity 的 Class 对象
	 */
	public void setup(LocalActivityManager manager, Class<? extends Activity> bottomRightActivityClass) {
		mLocalActivityManager = manager;
		
		mBottomRightContentViewClass = bottomRightActivityClass;
		
		// 通过 tag 找到各个 View 组件
		View tmpBottomLeft = findViewWithTag("bottom_left");
		View tmpBottomRight = findViewWithTag("bottom_right");
		View tmpTop = findViewWithTag("top");
		
		// All three tagged views must be present; otherwise no view field is assigned and
		// mSlippingView stays null.
		Logger.d(TAG, "setup. bottomLeftView=" + tmpBottomLeft + ", bottomRightView=" + tmpBottomRight + ", topView=" + tmpTop);
		
		/** 确保组件均找到了 */
		if (tmpBottomLeft != null  && tmpBottomRight != null && tmpTop != null) {
			
			// 记录其中的两个组件，上述通过 tag 找到的是其对应的容器
			mBottomLeftView = tmpBottomLeft;
			mBottomRightView = tmpBottomRight;
			
			// 如果指定了阴影时，则将阴影和顶层 View 容器一起放入一个新的布局，作为顶层 View
			if (mShadowDrawable != null) {
				// 从阴影 Drawable 中获取到其宽度
				shadowWidth = mShadowDrawable.getIntrinsicWidth();
				
				// The shadow is stretched with FIT_XY to fill a strip as wide as its intrinsic
				// width and as tall as the wrapper.
				ImageView shadowView = new ImageView(getContext());
				shadowView.setScaleType(ImageView.ScaleType.FIT_XY);
				shadowView.setImageDrawable(mShadowDrawable);

				// 先移除顶层 View 容器
				removeView(tmpTop);

				// 创建结构为 LinearLayout -> [ 阴影，顶层 View 容器 ]
				LinearLayout linearLayout = new LinearLayout(getContext());
				// A new LinearLayout is horizontal by default: the shadow strip comes first, then
				// the tagged top container filling the rest, so the shadow travels along the
				// content's left edge.
				linearLayout.addView(shadowView, new FrameLayout.LayoutParams(shadowWidth, FrameLayout.LayoutParams.MATCH_PARENT));
				linearLayout.addView(tmpTop, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
				
				// 添加到本容器中
				addView(linearLayout);
				
				// From here on the wrapper, not the tagged view, is the view that layout shifts
				// and that the snapshot is taken from.
				mTopView = linearLayout;
			} else {
				// 将找到的顶层 View 生成用的容器作为顶层 View
				mTopView = tmpTop;
			}

			// 设置为可点击，并且生成 DrawingCache 备用
			mTopView.setClickable(true);
			
			// The drawing cache is what startDraging turns into the moving snapshot.
			mTopView.setDrawingCacheEnabled(true);

			/** 用来更新显示经过 Camera 的顶层 View 截屏 */
			mSlippingView = new ImageView(getContext());
			// Added last, so it draws above every other child while a drag is shown.
			addView(mSlippingView);
		}
		
		mHanleWidth = getContext().getResources().getDimension(R.dimen.handle_width);
		// The shadow strip is part of the top view, so it is added to the handle width used for
		// hit zones and open offsets. Example: a 40 px dimension plus a 10 px shadow gives 50.
		mHanleWidth += shadowWidth;
		
		ViewConfiguration viewConfiguration = ViewConfiguration.get(getContext());
		mTouchSlop = viewConfiguration.getScaledTouchSlop();
	}
	
	/** 测量时在宽度上加上阴影的宽度 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(shadowWidth + widthMeasureSpec, heightMeasureSpec);
	}
	
	/** 按各子 View 的 Gravity 进行布局，顶层 View 额外按当前偏移量水平移动 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Logger.d(TAG, "onLayout. ");
		int count = getChildCount();
		// Child positions are relative to this container, so right and bottom are its width and
		// height.
		int parentRight = r - l;
		int parentBottom = b - t;
		
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) child.getLayoutParams();
				int width = child.getMeasuredWidth();
				int height = child.getMeasuredHeight();
				
				int gravity = lp.gravity;
				// -1 means the layout params set no gravity, so top-left applies.
				if (gravity == -1) {
					gravity = DEFAULT_CHILD_GRAVITY;
				}
				
				int childLeft;
				switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
				case Gravity.CENTER_HORIZONTAL:
					childLeft = (parentRight - width) / 2 + lp.leftMargin - lp.rightMargin;
					break;
				case Gravity.RIGHT:
					childLeft = parentRight - width - lp.rightMargin;
					break;
				case Gravity.LEFT:
				default:
					childLeft = lp.leftMargin;
					break;
				}
				
				int childTop;
				switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
				case Gravity.CENTER_VERTICAL:
					childTop = (parentBottom - height) / 2 + lp.topMargin - lp.bottomMargin;
					break;
				case Gravity.BOTTOM:
					childTop = parentBottom - height - lp.bottomMargin;
					break;
				case Gravity.TOP:
				default:
					childTop = lp.topMargin;
					break;
				}
				
				// 顶层 View 按偏移量移动
				if (child.equals(mTopView)) {
					// Example: with shadowWidth 10 and mOffsetX 0 the wrapper starts at -10, so
					// the shadow lies off the left edge and the content starts at 0; with mOffsetX
					// 420 the shadow spans 410 to 420 and the content starts at 420.
					childLeft += Math.round(mOffsetX) - shadowWidth;
				}
				
				child.layout(childLeft, childTop, childLeft + width, childTop + height);
			}
		}
	}
	
    /** 返回当前是否处于“拉开”状态 */
	public boolean isOpened() {
		return mState == STATE_OPENING_LEFT || mState == STATE_OPENING_RIGHT;
	}
	
    /** 返回当前是否处于“拖曳”状态 */
	public boolean isDraging() {
		return mState == STATE_DRAGING;
	}
	
    /** 返回当前是否处于“合上”状态 */
	public boolean isClosed() {
		return mState == STATE_CLOSED;
	}
	
	/**
	 * ----------------------------------------------------------------<br>
	 * 返回当前是否处于动画状态
	 * ----------------------------------------------------------------<br>
	 * @return 返回当前是否处于动画状态
	 */
	public boolean isAnimating() {
		return mIsAnimating;
	}

	/**
	 * 为本 View 设置状态更改的监听器
	 * 
	 * @param listener
	 *            状态更改的监听器
	 */
	public void setOnStateChangedListener(OnStateChangedListener listener) {
		this.mListener = listener;
	}
	
	/** 触发对一个子 View 的绘制动作 */
	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean rst;
		if (child.equals(mSlippingView)) {
			// The snapshot keeps its gravity position in layout and is shifted only here, by the
			// same offset minus shadow that onLayout gives the top view, so each invalidate moves
			// it without a new layout.
			int dx = Math.round(mOffsetX) - shadowWidth;
			rst = false;
			// 并且在 Canvas 中添加 Camera
			translateChild(canvas, child, dx, drawingTime);
			
		} else {
	        // 调用父类同名方法
	        rst = super.drawChild(canvas, child, drawingTime);
		}
		
		// 返回绘制结果
        return rst;
	}
	
	/** 将指定的 View 进行 Camera 处理，以实现滑动等效果 */
	private void translateChild(Canvas canvas, View child, float dx, long drawingTime){
		Matrix matrix = new Matrix();
		
		// The canvas save/restore pair keeps the translation from reaching later children, and
		// camera save/restore leaves the shared Camera untransformed for the next frame.
		canvas.save();
		// 对本次绘制中的 Canvas 添加 Camera
		camera.save();

		// 截屏中的图像沿 X 轴发生的偏移量
		camera.translate(dx, 0, 0);

		// 将 Camera 中的效果生成 Matrix
		camera.getMatrix(matrix);
		camera.restore();
		// 将计算出的 Matrix 同 Canvas 关联
		canvas.concat(matrix);

		// 调用父类同名方法
		super.drawChild(canvas, child, drawingTime);
		
		canvas.restore();
	}

	/** 重写该方法，以处理橡皮筋顶层 View 的滑动操作 */
	@Override
    public boolean onTouchEvent(MotionEvent event) {
		// While an open or close is in progress, touches are consumed but ignored.
		if (!isAnimating()) {
			/** 取得触摸操作时手指的 X、Y 坐标 */
			float eventX = event.getRawX();
			float eventY = event.getRawY();
				
			int width = getWidth();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = eventX;
				mDownY = eventY;
				break;
					
			case MotionEvent.ACTION_MOVE:
				// 如果当前没有满足拖动顶层 View 的条件
				if (mDragingOrientation == ORIENTATION_NONE) {
					// 计算本次触摸动作与初始位置的距离
					float distanceX = Math.abs(eventX - mDownX);
					float distanceY = Math.abs(eventY - mDownY);
					
					// 如果水平位移满足则进行二次判断
					if ((distanceX > mTouchSlop || distanceY > mTouchSlop) && distanceX > distanceY) {
						int height, left;
						float pointToLeft, pointToTop;
						// 当前处于“合上”状态的话，根据拖动方向确定顶层 View 的拖起方向
						if (isClosed()) {
							mDragingX = eventX;

							// From closed, the finger's direction picks the side: a right move
							// uncovers the bottom-left view, a left move the bottom-right view.
							if (eventX > mDownX) {
								// 向右拖动
								mDragingOrientation = ORIENTATION_RIGHT;
							} else if (eventX < mDownX) {
								// 向左拖动
								mDragingOrientation = ORIENTATION_LEFT;
							} else {
								// 咱们也不知道用户在搞什么
								mDragingOrientation = ORIENTATION_NONE;
							}
							
							// 交换左右按键
							switchLeftAndRightView(mDragingOrientation);
						} else if (isOpened()) {
							mDragingX = eventX;
							// 顶层 View 打开的话则进行一系列判断以计算拖动的起始位置
							height = getHeight();

							// 计算顶层 View 左边缘于屏幕最左边缘的差距为 left
							left = Math.round(mOffsetX)- shadowWidth	;

							/** 经过上述运算后，则计算当次触摸动作起始位置相对于顶层 View 左边缘及上边缘的偏移量 */
							pointToLeft = eventX - left;
							pointToTop = event.getY();

							// 如果太靠近视图左侧，则当前是从顶层 View 左边缘拖起，反之，则不满足条件
							if (isInBoundary(pointToLeft, pointToTop, 0, 0, mHanleWidth, height)) {
								mDragingOrientation = ORIENTATION_RIGHT;
							} else if (isInBoundary(pointToLeft, pointToTop, width - mHanleWidth, 0, width, height)) {
								mDragingOrientation = ORIENTATION_LEFT;
							} else {
								mDragingOrientation = ORIENTATION_NONE;
							}
						}
						
						// The state change notifies the listener before the snapshot is swapped
						// in.
						if (mDragingOrientation != ORIENTATION_NONE) {
							changeState(STATE_DRAGING);
							
							// 让拖曳处理生效
							startDraging();
						}
					}
				} else {
					
					// 已经处于顶层 View 的拖曳中
					
					// 将本次移动的距离累加到顶层 View 的偏移量
					mOffsetX += eventX - mDragingX;
					
					// The clamp keeps the top view between closed (0) and fully open with the
					// handle showing. Example, width 480 and handle 60: ORIENTATION_RIGHT limits
					// mOffsetX to 0..420 and ORIENTATION_LEFT to -420..0, so a drag cannot carry
					// it past closed to the other side.
					switch (mDragingOrientation) {
					case ORIENTATION_LEFT:
						if (mOffsetX > 0) {
							mOffsetX = 0;
						} else if (mOffsetX < mHanleWidth - width) {
							mOffsetX = mHanleWidth - width;
						}
						break;
					case ORIENTATION_RIGHT:
						if (mOffsetX < 0) {
							mOffsetX = 0;
						} else if (mOffsetX > width - mHanleWidth) {
							mOffsetX = width - mHanleWidth;
						}
						break;
					}

					// Invalidate（刷新）当前 View，以触发绘制动作
					invalidate();
					
					// 记录当前触摸坐标的 X 坐标
					mDragingX = eventX;
				}
				break;
			case MotionEvent.ACTION_UP:
				if (isDraging()) {
					// 如果顶层 View 当前处于拖曳中，先结束拖曳动作
					endDraging();
					
					// 根据当前顶层 View 的位置关闭或对应开启顶层 View
					if (Math.abs(mOffsetX) >= width / 2.0f) {
						// Released at half the width or more from closed, it opens on the drag
						// side; otherwise it closes, both without animation. Example, width 480:
						// offset 250 opens, 200 closes.
						openSlippingView(mDragingOrientation, false);
					} else {
						closeSlippingView(false);
					}
				} else if (isOpened()) {
					// A lift that was not a drag, such as a tap, closes an open container.
					closeSlippingView(false);
				}
				break;
			}
		}
		
		return true;
	}
	
	/** 判断指定坐标是否处在顶层 View 可作为 Slipping 操作起始位置的边缘 */
	private boolean isInBoundary(float x, float y, float left, float top, float right, float bottom) {
		mTempRect.set(left, top, right, bottom);
		
		return mTempRect.contains(x, y);
	}
	

	/**  重写该方法，以处理橡皮筋顶层 View 的滑动操作开始 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		/** 取得触摸操作时手指的 X、Y 坐标 */
		float eventX = ev.getRawX();
		float eventY = ev.getRawY();

		switch (ev.getAction()) {
		// A down event resets interception so each gesture starts unclaimed; mDownX and mDownY are
		// shared with the slop test in onTouchEvent.
		case MotionEvent.ACTION_DOWN: {
			// 恢复是否拦截本次事件的初始化值，存储当前手指的位置
			mInterceptTouchEvent = false;
			mDownX = eventX;
			mDownY = eventY;
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			float distanceX = Math.abs(eventX - mDownX);
			float distanceY = Math.abs(eventY - mDownY);
			Logger.d(TAG, "onInterceptTouchEvent. touchSlop=" + mTouchSlop);
			int height, left;
			float pointToLeft, pointToTop;
			// Same slop and direction rule as onTouchEvent. Once this returns true, the rest of
			// the gesture goes to onTouchEvent, where mDragingOrientation is already set, so moves
			// go straight to offset accumulation.
			if ((distanceX > mTouchSlop || distanceY > mTouchSlop) && distanceX > distanceY) {
				// 当前处于“合上”状态的话，根据拖动方向确定顶层 View 的拖起方向
				if (isClosed()) {
					mDragingX = eventX;

					if (eventX > mDownX) {
						// 向右拖动
						mDragingOrientation = ORIENTATION_RIGHT;
					} else if (eventX < mDownX) {
						// 向左拖动
						mDragingOrientation = ORIENTATION_LEFT;
					} else {
						// 咱们也不知道用户在搞什么
						mDragingOrientation = ORIENTATION_NONE;
					}
					
					// 交换左右按键
					switchLeftAndRightView(mDragingOrientation);
				} else if (isOpened()) {
					mDragingX = eventX;
					// 顶层 View 打开的话则进行一系列判断以计算拖动的起始位置
					height = getHeight();
					int width = getWidth();
					// 计算顶层 View 左边缘于屏幕最左边缘的差距为 left
					left = Math.round(mOffsetX) - shadowWidth;

					/** 经过上述运算后，则计算当次触摸动作起始位置相对于顶层 View 左边缘及上边缘的偏移量 */
					pointToLeft = eventX - left;
					pointToTop = ev.getY();

					// 如果太靠近视图左侧，则当前是从顶层 View 左边缘拖起，反之，则不满足条件
					if (isInBoundary(pointToLeft, pointToTop, 0, 0, mHanleWidth, height)) {
						mDragingOrientation = ORIENTATION_RIGHT;
					} else if (isInBoundary(pointToLeft, pointToTop, width - mHanleWidth, 0, width, height)) {
						mDragingOrientation = ORIENTATION_LEFT;
					} else {
						mDragingOrientation = ORIENTATION_NONE;
					}
				}
				
				// 满足条件时，表明用户是要拖曳操作，截取本次 touch 事件
				if (mDragingOrientation != ORIENTATION_NONE) {
					changeState(STATE_DRAGING);
					
					// 让拖曳处理生效
					startDraging();
					
					mInterceptTouchEvent = true;
				}

				Logger.d(TAG, "steal motion event. mHeldHandle=" + mDragingOrientation);

			} else {

				Logger.d(TAG, "no steal motion event. ");

				// don't intercept this touch event
				mInterceptTouchEvent = false;
			}

			break;
		}
		default:
			break;
		}

		Logger.d(TAG, "onInterceptTouchEvent. mInterceptTouchEvent=" + mInterceptTouchEvent);
		return mInterceptTouchEvent;
	}

	/** 开始拖动顶层 View 时的处理 */
	private void startDraging() {
		Logger.d(TAG, "startDraging. ");
		
		/** 首先确保当前显示的是经过 Camera 处理的顶层 View 截屏 */
		mSlippingView.setImageBitmap(null);
		// 重新生成图像缓存
		mTopView.destroyDrawingCache();
		// Destroying the cache first makes getDrawingCache capture the top view's current content,
		// not an older image.
		mSlippingView.setImageBitmap(mTopView.getDrawingCache());
		mSlippingView.setVisibility(View.VISIBLE);
		// The real view stays hidden for the whole drag; only the snapshot moves, at the offset
		// drawChild applies.
		mTopView.setVisibility(View.INVISIBLE);
		// 触发绘制动作以显示 Camera 处理后的效果
		invalidate();
	}
	
	/** 结束对顶层 View 的拖动，状态变更后的一些处理 */
	private void endDraging() {
		Logger.d(TAG, "endDraging. ");
		
		/** 重新对 View 的 Layout 进行生成，确保顶层 View 的位置正确 */
		requestLayout();
		// requestLayout lets onLayout place the real top view at the final mOffsetX before it is
		// shown again in place of the snapshot.
		mTopView.setVisibility(View.VISIBLE);
		mSlippingView.setVisibility(View.INVISIBLE);
	}

	/** 更改容器所处的形为状态 */
	private void changeState(int state) {
		Logger.d(TAG, "changeState. state=" + state);
		// The listener fires only on an actual change, so repeated calls with the same state
		// notify it once.
		if (mState != state) {
			mState = state;

			if (mListener != null) {
				mListener.onStateChanged(state);
			}
		}
	}
	
	/**
	 * ----------------------------------------------------------------<br>
	 * 根据拖动方向，交换左右按键的显示
	 * ----------------------------------------------------------------<br>
	 */
	private void switchLeftAndRightView(int dragingOri) {
		// ORIENTATION_LEFT shows the bottom-right view and starts its activity; ORIENTATION_RIGHT
		// shows the bottom-left view; ORIENTATION_NONE hides both and destroys the activity with
		// id bottom_right_view. Other values change nothing.
		switch (dragingOri) {
		case ORIENTATION_LEFT:
			if (mBottomLeftView != null) {
				mBottomLeftView.setVisibility(View.INVISIBLE);
			}
			
			if (mBottomRightView != null) {
				mBottomRightView.setVisibility(View.VISIBLE);
				
				// 启动相应的 Activity 显示
				startBottomRightActivity();
			}
			break;
		case ORIENTATION_RIGHT:
			if (mBottomLeftView != null) {
				mBottomLeftView.setVisibility(View.VISIBLE);
			}
			
			if (mBottomRightView != null) {
				mBottomRightView.setVisibility(View.INVISIBLE);
			}
			break;
		case ORIENTATION_NONE:
			if (mBottomLeftView != null) {
				mBottomLeftView.setVisibility(View.INVISIBLE);
			}
			
			if (mBottomRightView != null) {
				mBottomRightView.setVisibility(View.INVISIBLE);
				
				// 销毁相应的 Activity，以释放资源
				mLocalActivityManager.destroyActivity("bottom_right_view", true);
			}
			break;
		}
	}

	/** 启动顶层 View 右边的 Activity */
	private void startBottomRightActivity() {
		// 确保 Class 对象和右下方 View 有效
		if (mBottomRightContentViewClass != null && mBottomRightView instanceof ViewGroup) {
			// 启动相应的 Activity
			Window window = mLocalActivityManager.startActivity("bottom_right_view",
					new Intent(getContext(), mBottomRightContentViewClass));
			
			// 如果可以获取相应的 Window 对象，则取得 DecorView 并进行内容展示
			View bottomActivityRootView = null;
			if (window != null) {
				bottomActivityRootView = window.getDecorView();
			}

			// The decor view is attached only when it has no parent, so a window already in the
			// container is not added twice; when attached, it replaces whatever the container held
			// and fills it.
			if (bottomActivityRootView != null && bottomActivityRootView.getParent() == null) {
				// 先清空右下方 View 的容器
				ViewGroup container = (ViewGroup) mBottomRightView;
				container.removeAllViews();
				// 并添加到右下方 View 的容器中
				container.addView(bottomActivityRootView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			}
		}
	}
	

	/**
	 * ----------------------------------------------------------------<br>
	 * 关闭顶层 View
	 * ----------------------------------------------------------------<br>
	 * @param useAnimation 是否使用动画
	 */
	public void closeSlippingView(boolean useAnimation) {
		Logger.d(TAG, "closeSlippingViewDirectly. mOffsetX=" + mOffsetX);
		if(isAnimating() == false){
			// The flag is raised before any work, so touches and further open or close calls are
			// ignored until the move ends; in the non-animated branch it is cleared at the end of
			// this same call.
			mIsAnimating = true;
			if(useAnimation){
				/** 创建一个位移为当前偏移量的相反值，且 Y 坐标不变的动画对象，以作关闭顶层 View 时的动画 */
				TranslateAnimation animation = new TranslateAnimation(0, -mOffsetX, 0, 0);
				
				// 为上述动画对象设置收尾相关的监听器
				animation.setAnimationListener(new AnimationListenerAdapter() {
					@Override
					public void onAnimationEnd(Animation animation) {
						// Offset, layout and bottom views change only after the animation ends,
						// moving the real view to its closed place.
						changeState(STATE_CLOSED);
						// 将当前顶层 View 的偏移量设置为在屏幕左边缘原点
						mOffsetX = 0;
						
						requestLayout();
						
						// 交换左右控制按键的显示
						mDragingOrientation = ORIENTATION_NONE;
						switchLeftAndRightView(mDragingOrientation);
						mIsAnimating = false;
					}
				});
				
				// 设置动画的加速度和持续时间
				animation.setInterpolator(new DecelerateInterpolator());
				// Duration in milliseconds is the distance in pixels divided by getAnimationSpeed,
				// which returns 1, so a 300 px offset closes in 300 ms.
				animation.setDuration(Math.round(Math.abs(mOffsetX / getAnimationSpeed())));
                animation.setFillEnabled(true);
				
				// The animation moves mTopView itself, not the snapshot.
				mTopView.startAnimation(animation);
			}else{
				changeState(STATE_CLOSED);
				// 将当前顶层 View 的偏移量设置为在屏幕左边缘原点
				mOffsetX = 0;
				
				requestLayout();
				
				// 交换左右控制按键的显示
				mDragingOrientation = ORIENTATION_NONE;
				// ORIENTATION_NONE hides both bottom views and destroys the bottom-right activity.
				switchLeftAndRightView(mDragingOrientation);
				
				mIsAnimating = false;
			}
		}
	}
	
	/**
	 * ----------------------------------------------------------------<br>
	 * 打开指定方位的顶层 View。参数可选是否播放动画
	 * ----------------------------------------------------------------<br>
	 * @param orientation 指定顶层 View 的方位。可从 ORIENTATION_LEFT、ORIENTATION_NONE 和 ORIENTATION_RIGHT 几个静态常量中挑选
	 * @param useAnimation 参数可选是否播放动画
	 */
	public void openSlippingView(int orientation, boolean useAnimation) {
		Logger.d(TAG, "openSlippingViewDirectly. orientation=" + orientation + ", mOffsetX=" + mOffsetX);
		// switchLeftAndRightView runs before the move, so the side being uncovered is visible
		// during it, with the bottom-right activity started for ORIENTATION_LEFT.
		if(isAnimating() == false){
			// 交换左右控制按键的显示
			switchLeftAndRightView(orientation);
			// 计算打开后顶层 View 的目标偏移量
			final float targetOffsetX;
			switch (orientation) {
			case ORIENTATION_LEFT:
				// Example, width 480 and handle 60: ORIENTATION_LEFT targets -420,
				// ORIENTATION_RIGHT targets 420, any other value 0.
				targetOffsetX = mHanleWidth - getWidth();
				break;
			case ORIENTATION_RIGHT:
				targetOffsetX = getWidth()  - mHanleWidth;
				break;
			default:
				targetOffsetX = 0;
				break;
			}

			// 满足条件时，表示无需进行移动或动画
			if (targetOffsetX == mOffsetX) {
				// Already at the target, as after a drag released at its clamp limit, only the
				// state is set.
				setStateWithDragingOri(orientation);
				Logger.d(TAG, "Slipping view opened. mState=" + mState);
			}else if(targetOffsetX != 0){
				mIsAnimating = true;
				// 目标偏移量与当前偏移量之差即动画需要的位移量
				final float distance = targetOffsetX - mOffsetX;
				if (useAnimation) {
					/** 创建一个位移为上述距离，且 Y 坐标不变的动画对象，以作打开顶层 View 时的动画 */
					TranslateAnimation animation = new TranslateAnimation(0, distance, 0, 0);
				
					// 为上述动画对象设置收尾相关的监听器
					animation.setAnimationListener(new AnimationListenerAdapter() {
						@Override
						public void onAnimationEnd(Animation animation) {
							// 将当前顶层 View 的偏移量设置为目标值
							mOffsetX = targetOffsetX;
							requestLayout();
							
							// 根据打开方位，设置相应的状态
							setStateWithDragingOri(orientation);

							mDragingOrientation = ORIENTATION_NONE;
							mIsAnimating = false;
							Logger.d(TAG, "Slipping view opened. mState=" + mState);
						}
					});
					
					// 设置动画的加速度和持续时间
					animation.setInterpolator(new DecelerateInterpolator());
					// Example: opening right from offset 250 with width 480 and handle 60 gives a
					// distance of 170 and a 170 ms animation.
					animation.setDuration(Math.round(Math.abs(distance / getAnimationSpeed())));
	                animation.setFillEnabled(true);
					
					mTopView.startAnimation(animation);
				}else {
					// 将当前顶层 View 的偏移量设置为目标值
					mOffsetX = targetOffsetX;
										
					requestLayout();
					
					// 根据打开方位，设置相应的状态
					setStateWithDragingOri(orientation);

					// Clearing the orientation lets the next gesture pick its direction afresh.
					mDragingOrientation = ORIENTATION_NONE;
					
					mIsAnimating = false;
					Logger.d(TAG, "Slipping view opened. mState=" + mState);
				}
			}
		}
	}
	
	private float getAnimationSpeed(){
		// Divisor for animation durations: with 1, each pixel of travel takes one millisecond.
		return 1;
	}

	/** 根据当前拖动的方向设置形为的状态 */
	private void setStateWithDragingOri(int dragingOri) {
		switch (dragingOri) {
		case ORIENTATION_LEFT:
			changeState(STATE_OPENING_LEFT);
			break;
		case ORIENTATION_RIGHT:
			changeState(STATE_OPENING_RIGHT);
			break;
		default:
			// Reached for ORIENTATION_NONE or unknown values; the state is left unchanged and only
			// logged.
			Logger.e(TAG, "wrong draging orientation=" + dragingOri);
			break;
		}
	}

	
	/** 					适配器实现的 Animation.AnimationListener */
	private abstract class AnimationListenerAdapter implements Animation.AnimationListener {

		/**
		 * Empty defaults, so the listeners above override only onAnimationEnd.
		 */
		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {

		}

	}

	/**
	 * 容器状态更改监听器接口
	 */
	public interface OnStateChangedListener {
		/** 当容器的状态发生变化时需要通知监听器的 */
		public void onStateChanged(int state);
	}
}
