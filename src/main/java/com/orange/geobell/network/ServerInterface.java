/*
 * Sends API calls to the geobell server, turns the replies into typed result objects, and
 * downloads files to disk. request posts the parameters to BASE_URL plus the API name, requires
 * HTTP 200, logs the JSON body and lets Gson build the class that getJsonClassByApi picks for that
 * name. When GlobalStatus.IS_SIMULATE_DATE is set, request first tries a local asset named after
 * the API. The two download methods issue a GET and stream the body to a file: one writes a whole
 * file, the other writes from a resume position into a fixed package name. Failed statuses and I/O
 * errors reach callers as NetworkException.
 */
package com.orange.geobell.network;

import android.net.Uri;

import com.google.gson.Gson;
import com.orange.geobell.common.GlobalStatus;
import com.orange.geobell.common.Logger;
import com.orange.geobell.dataservice.UpdateTask;
import com.orange.geobell.util.IOUtils;
import com.orange.geobell.vo.DownloadResult;
import com.orange.geobell.vo.EditReminderResult;
import com.orange.geobell.vo.FrdAvatarResult;
import com.orange.geobell.vo.GetFriendListResult;
import com.orange.geobell.vo.GiftDetailResultVO;
import com.orange.geobell.vo.GiftListResultVO;
import com.orange.geobell.vo.InviteFrdbyAddrbookResult;
import com.orange.geobell.vo.LoninByMobileResult;
import com.orange.geobell.vo.MyFavorityAddressResult;
import com.orange.geobell.vo.PersonResult;
import com.orange.geobell.vo.RequestParams;
import com.orange.geobell.vo.ResponseResult;
import com.orange.geobell.vo.SearchAddrVO;
import com.orange.geobell.vo.StartClientResult;
import com.orange.geobell.vo.SyncReminderResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.Reader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.util.EntityUtils;

public final class ServerInterface {

	private static final String TAG = "ServerInterface";

	/**
	 * One Gson and one NetworkHelper are created in the constructor and shared by every call on
	 * this instance.
	 */
	private Gson mGson;
	private NetworkHelper mHelper;

	// 客户端初始化接口
	public static final String API_START_CLIENT = "startClient";
	// 用户登录接口
	public static final String API_LOGIN_BY_MOBILE = "loginByMobile";
	public static final String API_LOGIN_BY_SNSID = "loginBySnsID";

	public static final String API_EDIT_USER_INFO = "editUserInfo";

	// 提醒相关接口
	public static final String API_SYNC_REMINDER = "syncReminder";
	public static final String API_EDIT_REMINDER = "editReminder";
	public static final String API_EDIT_REMINDER_STATUS = "editReminderStatus";
	public static final String API_REPLY_REMINDER = "replyReminder";
	// 好友请求接口
	public static final String API_ADD_FRIEND = "addFriend";

	public static final String API_DELETE_FRIEND = "deleteFriend";
	public static final String API_GET_FRIEND_LIST = "getFriendList";
	public static final String API_SEARCH_FRI_LIST = "searchFriendList";

	public static final String API_INVITE_FRD_BY_ADDR_BOOK = "inviteFrdFromAddrbook";
	public static final String API_INVITE_FRD_BY_ADDR_SNS = "inviteFrdFromSns";

	public static final String API_GET_FAVORITE_ADD_LIST = "getFavoriteAddrList";
	public static final String API_DELETE_FAVORITE_ADDR = "deleteFavoriteAddr";

	public static final String API_GET_VER_CODE = "getVerifiCode";
	public static final String API_VERIFI_CODE = "verifyUserPIN";
	public static final String API_REGISTER_USER = "registerUser";
	public static final String API_BIND_USER_SNS_ID = "bindUserSnsID";
	public static final String API_FEEDBACKINFO = "feedbackInfo";

	public static final String API_GET_USERCENTER = "getUserCenterIndex";

	public static final String API_GET_FRDDETAIL = "getFrdDetail";

	public static final String API_GET_FRD_AVATAR = "getFrdAvatar";

	public static final String API_SEARCH_ADDR = "searchAddr";
	// 礼品列表接口
	public static final String API_GET_GIFT_LIST = "getGiftList";
	// 礼品详情接口
	public static final String API_GET_GIFT_DETAIL = "getGiftDetail";
	/**
	 * Base Url of geobell.
	 */
	private static final String BASE_URL = System.getProperty("geobell.server",
			"http://203.0.113.10:8085/geobellv2/api/");

	public ServerInterface() {
		mGson = new Gson();
		mHelper = new NetworkHelper();
	}

	/**
	 * Request HTTP to server.
	 * 
	 * @param requestApiname
	 *            the request api name of geobell
	 * @param requestParams
	 *            parameters
	 * @throws NetworkException
	 * @return {@link ResponseResult}
	 */
	public ResponseResult request(String requestApiname,
			RequestParams requestParams) throws NetworkException {
		Logger.d(TAG, "request. api=[" + requestApiname + "]");
		// In simulate mode an asset named after the API, such as startClient.json, is parsed with
		// the same class mapping as a server reply. If the asset is missing or the reader fails,
		// control falls through to the real POST below.
		if (GlobalStatus.IS_SIMULATE_DATE) {
			// Simulated data: read the response from a local asset, falling
			// back to the server when it can't be read.
			InputStream inputstream = null;
			// A missing asset's IOException is swallowed here, which leaves inputstream null so
			// that the server is asked instead.
			try {
				inputstream = GlobalStatus.S_ASSERT_MANAGER.open(requestApiname
						+ ".json");
			} catch (IOException e) {
			}
			if (inputstream != null) {
				Reader reader;
				try {
					reader = new InputStreamReader(inputstream, "UTF-8");
					return mGson.fromJson(reader,
							this.getJsonClassByApi(requestApiname));
				} catch (IOException e) {
				} finally {
					// The stream is closed whether parsing returned or failed; any parsed result
					// is already computed when this runs.
					if (inputstream != null)
						try {
							inputstream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
				}

			}
		}
		// The endpoint is BASE_URL plus the API name, so syncReminder posts to the base URL
		// followed by syncReminder.
		HttpResponse response = mHelper.performPost(BASE_URL
				+ requestApiname, requestParams);
		HttpEntity entity = response.getEntity();
		StatusLine status = response.getStatusLine();
		// Any status other than 200 becomes a NetworkException carrying that code and reason,
		// which callers can read through getNetworkStatus.
		if (HttpStatus.SC_OK != status.getStatusCode()) {
			throw new NetworkException(status.getStatusCode(),
					status.getReasonPhrase());
		}
		// When the reply has no entity, the method falls through to return null, so callers must
		// handle a null result as well as an exception.
		if (entity != null) {
			try {
				String json = EntityUtils.toString(entity);
				// The body is logged in slices of 2000 characters. For a 5000-character reply, the
				// branch for more than 4000 logs characters 0 to 2000, 2000 to 4000 and 4000 to
				// 5000.
				if (json.length() > 8000) {

					Logger.d(TAG,
							"request. json=\n"
									+ json.substring(0, 2 * 1000));
					Logger.d(TAG,
							json.substring(2 * 1000, 4 * 1000));
					Logger.d(TAG,
							json.substring(4 * 1000, 6 * 1000));
					Logger.d(TAG, json.substring(6 * 1000));
				} else if (json.length() > (3 * 2000)) {
					Logger.d(TAG,
							"request. json=\n"
									+ json.substring(0, 2 * 1000));
					Logger.d(TAG,
							json.substring(2 * 1000, 4 * 1000));
					Logger.d(TAG,
							json.substring(4 * 1000, 6 * 1000));
				} else if (json.length() > (2 * 2000)) {
					Logger.d(TAG,
							"request. json=\n"
									+ json.substring(0, 2 * 1000));
					Logger.d(TAG,
							json.substring(2 * 1000, 4 * 1000));
					Logger.d(TAG, json.substring(4 * 1000));

				} else if (json.length() > 2000) {
					Logger.d(TAG,
							"request. json=\n"
									+ json.substring(0, 2 * 1000));
					Logger.d(TAG, json.substring(2 * 1000));

				} else {
					Logger.d(TAG, "request. json=\n" + json);

				}
				// Gson parses into the class chosen for this API and ignores any JSON fields that
				// class lacks.
				return mGson.fromJson(json,
						getJsonClassByApi(requestApiname));

			} catch (IOException e) {
				// Only I/O errors while reading the body are wrapped here. A Gson parse exception
				// is unchecked, so it passes through unwrapped.
				Logger.e(TAG, e);
				throw new NetworkException(e);
			} finally {
				try {
					// consumeContent runs on success and on failure alike so that the connection
					// is released; its own IOException is ignored.
					entity.consumeContent();
				} catch (IOException e) {
				}
			}
		}
		return null;
	}

	/**
	 * Download file.
	 * 
	 * @param url
	 * @param destFile
	 * @return The download result.
	 * @throws NetworkException
	 */
	public DownloadResult download(String url, File destFile)
			throws NetworkException {
		Logger.d(TAG, "download. url=[" + url + "]");
		// This is a plain GET with no parameters, and only status 200 is accepted.
		HttpResponse response = mHelper.performGet(url, null);
		HttpEntity entity = response.getEntity();
		StatusLine status = response.getStatusLine();
		if (HttpStatus.SC_OK != status.getStatusCode()) {
			throw new NetworkException(status.getStatusCode(),
					status.getReasonPhrase());
		}

		DownloadResult result = new DownloadResult();
		if (entity != null) {
			try {
				InputStream input = entity.getContent();
				// FileOutputStream creates destFile or overwrites it from the start, and the whole
				// body goes into it.
				FileOutputStream output = new FileOutputStream(destFile);
				IOUtils.writeTo(input, output);
				// Status 2000 is set only after the write returns; a reply without a body gets
				// status 1001 instead and never touches destFile.
				result.setStatus(2000);
				result.url = url;
				result.uri = Uri.fromFile(destFile);
			} catch (IOException e) {
				Logger.e(TAG, e.getLocalizedMessage());
				throw new NetworkException(e);
			} finally {
				try {
					entity.consumeContent();
				} catch (IOException e) {
					Logger.e(TAG, e);
				}
			}
		} else {
			result.setStatus(1001);
		}

		return result;
	}

	/**
	 * Download the client package into destDir, writing from the given
	 * position on.
	 * 
	 * @param url
	 * @param destDir
	 * @param task
	 * @param startPos
	 * @param requestParams
	 * @return The download result.
	 * @throws NetworkException
	 */
	public DownloadResult download(String url, File destDir, UpdateTask task,
			long startPos, RequestParams requestParams) throws NetworkException {
		Logger.d(TAG, "download. url=[" + url + "]");
		HttpResponse response = mHelper.performGet(url, requestParams);
		HttpEntity entity = response.getEntity();
		StatusLine status = response.getStatusLine();
		// Status 206 is accepted as well as 200, so a partial-content reply to a resumed request
		// is written too.
		if ((HttpStatus.SC_OK != status.getStatusCode())
				&& (status.getStatusCode() != HttpStatus.SC_PARTIAL_CONTENT)) {
			throw new NetworkException(status.getStatusCode(),
					status.getReasonPhrase());
		}

		DownloadResult result = new DownloadResult();
		if (entity != null) {
			try {
				InputStream input = entity.getContent();
				// The target is always GeoBell.apk inside destDir, whatever the URL.
				File geoBell = new File(destDir.getAbsolutePath() + "/"
						+ "GeoBell.apk");
				// RandomAccessFile in rw mode keeps the bytes already on disk, so writing from
				// startPos continues an earlier partial file.
				RandomAccessFile randomAccessFile = new RandomAccessFile(
						geoBell, "rw");

				// A resumed (206) reply's length counts only the rest of the file.
				IOUtils.writeTo(input, randomAccessFile, startPos,
						startPos + entity.getContentLength(), task);

				// With startPos 1000 and a 500-byte body, the write covers positions 1000 to 1500.
				// The result is filled only after that write returns.
				result.setStatus(2000);
				result.url = url;
				result.uri = Uri.fromFile(geoBell);
			} catch (IOException e) {
				throw new NetworkException(e);
			} finally {
				try {
					entity.consumeContent();
				} catch (IOException e) {
				}
			}
		} else {
			result.setStatus(1001);
		}

		return result;
	}

	/**
	 * Maps an API name to the ResponseResult subclass Gson should fill. Names not listed, such as
	 * addFriend or deleteFriend, get the base ResponseResult. Both the simulated path and the
	 * server path in request use this mapping, so a new API that needs extra fields must be added
	 * here.
	 */
	private Class<? extends ResponseResult> getJsonClassByApi(String api) {
		Class<? extends ResponseResult> type = ResponseResult.class;
		// Friend list and friend search replies share one result class.
		if (ServerInterface.API_GET_FRIEND_LIST.equals(api)
				|| ServerInterface.API_SEARCH_FRI_LIST.equals(api)) {

			type = GetFriendListResult.class;
		} else if (ServerInterface.API_SYNC_REMINDER.equals(api)) {
			type = SyncReminderResult.class;
		} else if (ServerInterface.API_START_CLIENT.equals(api)) {
			type = StartClientResult.class;
		} else if (ServerInterface.API_EDIT_REMINDER.equals(api)) {
			type = EditReminderResult.class;
		} else if (ServerInterface.API_GET_FAVORITE_ADD_LIST.equals(api)) {
			type = MyFavorityAddressResult.class;
		} else if (ServerInterface.API_REPLY_REMINDER.equals(api)) {
			// replyReminder reuses the editReminder result class.
			type = EditReminderResult.class;
		} else if (ServerInterface.API_GET_USERCENTER.equals(api)
				|| ServerInterface.API_GET_FRDDETAIL.equals(api)) {
			type = PersonResult.class;
		} else if (ServerInterface.API_LOGIN_BY_MOBILE.equals(api)
				|| ServerInterface.API_LOGIN_BY_SNSID.equals(api)) {
			// Login by SNS id is parsed with the same class as login by mobile.
			type = LoninByMobileResult.class;
		} else if (ServerInterface.API_INVITE_FRD_BY_ADDR_BOOK.equals(api)
				|| ServerInterface.API_INVITE_FRD_BY_ADDR_SNS.equals(api)) {
			type = InviteFrdbyAddrbookResult.class;
		} else if (ServerInterface.API_GET_FRD_AVATAR.equals(api)) {
			type = FrdAvatarResult.class;
		} else if (ServerInterface.API_SEARCH_ADDR.equals(api)) {
			type = SearchAddrVO.class;
		} else if (ServerInterface.API_GET_GIFT_LIST.equals(api)) {
			type = GiftListResultVO.class;
		} else if (ServerInterface.API_GET_GIFT_DETAIL.equals(api)) {
			type = GiftDetailResultVO.class;
		}
		return type;
	}
}
