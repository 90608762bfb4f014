/*
 * Handles YouTube sign-in through Google's web OAuth flow, uploads videos through the resumable
 * upload API, and can hand a video to the YouTube app. A single shared instance holds the client
 * credentials, scopes and access token given through the setters. getAuthorizeUrl builds the
 * consent page address, and exchangeCodeForToken trades the returned code for the raw token
 * response. uploadVideo calls prepareUpload, which stores the file path and listener in fields.
 * createUploadSessionDetailed then posts the video metadata. UploadSessionCallback reads the
 * Location header from that reply and calls uploadFileContent, which PUTs the file and passes the
 * parsed JSON reply to the listener.
 */
package cn.sharesdk.youtube;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.authorize.AuthorizeListener;
import cn.sharesdk.framework.authorize.WebAuthorizeActivity;
import cn.sharesdk.framework.f;
import cn.sharesdk.framework.network.SSDKNetworkHelper;
import cn.sharesdk.framework.utils.SSDKLog;

import com.mob.tools.network.HttpConnection;
import com.mob.tools.network.HttpResponseCallback;
import com.mob.tools.network.KVPair;
import com.mob.tools.network.OnReadListener;
import com.mob.tools.utils.Hashon;
import com.mob.tools.utils.ResHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 
 * Youtube 授权及视频上传帮助类
 * ShareSDK的Youtube授权方式是使用Web方式授权，
 * 授权后得到的code可通过exchangeCodeForToken方法调用Youtube api换取token。
 * */
public class YoutubeHelper extends f {
	/**
	 * Shared instance created by getInstance; volatile, so other threads see a fully built object
	 * once it is non-null.
	 */
	private static volatile YoutubeHelper instance=null;
	/**
	 * Read when each request is built, so accessToken must be set before an upload, and clientId,
	 * clientSecret and redirectUri before getAuthorizeUrl or exchangeCodeForToken.
	 */
	private String idToken, clientSecret, redirectUri,accessToken,clientId;
	/**
	 * Progress hook passed to every file PUT; it only logs the byte count it is given.
	 */
	private OnReadListener readListener;
	/**
	 * Default OAuth scopes, joined with spaces into the scope parameter by getAuthorizeUrl unless
	 * setScopes replaces them.
	 */
	private String [] scopes=new String []{"https://www.googleapis.com/auth/youtube","https://www.googleapis.com/auth/youtube.upload","https://www.googleapis.com/auth/youtube.readonly","https://www.googleapis.com/auth/youtubepartner-channel-audit","https://www.googleapis.com/auth/plus.me"};
	/**
	 * Set by prepareUpload and read later by UploadSessionCallback when the session reply arrives.
	 * A second upload started before that reply replaces the file and listener of the first.
	 */
	private String filePath;
	private PlatformActionListener listener;
	private SSDKNetworkHelper networkHelper;
	/**
	 * Handles the reply to the resumable-session request. On HTTP 200 each Location header value
	 * is treated as an upload URL, and the file is sent to it using the filePath and listener
	 * stored by prepareUpload. Any other status is reported to the listener's onError.
	 */
	private class UploadSessionCallback implements HttpResponseCallback {
		public void onResponse(HttpConnection httpCon) throws Throwable {
			// A null connection or any status other than 200 takes the else branch; with no
			// listener, that failure is dropped.
			if(httpCon!=null&&httpCon.getResponseCode()==200){
				Map<String,List<String>> map=httpCon.getHeaderFields();
				if(map!=null){
					Iterator<Map.Entry<String, List<String>>> iter=map.entrySet().iterator();
					while (iter.hasNext()) {
					    Map.Entry<String,List<String>> entry = iter.next();
					    if(entry!=null&&entry.getKey()!=null){
					    	String key=entry.getKey();
					    	// Header names are compared ignoring case, so "location" starts an upload too.
					    	if(key.equalsIgnoreCase("Location")){
					    		List<String >valueList=entry.getValue();
					    		// A header with several values uploads the same file once per
					    		// value, and each upload that gets a reply calls onComplete again.
					    		for(int i=0;i<valueList.size();i++){
					    			String url=valueList.get(i);
					    			uploadFileContent(url, filePath, listener);
					    		}
					    	}
				    	}
					    }
				}
			}else if(listener!=null){
				listener.onError(a, Platform.ACTION_SHARE, new Throwable("Create upload session failed, response code: "+(httpCon==null?null:httpCon.getResponseCode())));
			}

		}
	}

	/**
	 * One callback object serves every session request; it keeps no per-request data, so it
	 * depends on the filePath and listener fields.
	 */
	private UploadSessionCallback responseCallback=new UploadSessionCallback();
	
	/**
	 * Only the first call's platform is used; later calls return the helper built for that first
	 * platform, whatever they pass.
	 */
	public static YoutubeHelper getInstance(Platform platform){
		 synchronized (YoutubeHelper.class) {
	            if (instance == null) {
	            	synchronized (YoutubeHelper.class) {
		                if (instance == null) {
		                	instance = new YoutubeHelper (platform);
		                }
	            	}
	            }
	        }
	        return instance;
	}
	
	/**
	 * Private, so getInstance is the only way to create the helper; it takes the shared network
	 * helper and sets up the logging read listener.
	 */
	private YoutubeHelper (Platform platform){
		super(platform);
		networkHelper=SSDKNetworkHelper.getInstance();
		readListener=new OnReadListener() {
			
			public void onRead(long count) throws IOException {
				SSDKLog.b().d("Youtube-WebUpload-video==onRead:"+count);
				
			}
		};
		
	}
	public void setIdToken(String idToken) {
		this.idToken = idToken;
	}

	public void setRedirectUri(String redirectUri) {
		this.redirectUri = redirectUri;
	}
	
	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
	
	public void setClientId(String clientId) {
		this.clientId = clientId;
	}
	/**
	 * Null or empty arrays are ignored and the current scopes kept, so this setter can never leave
	 * getAuthorizeUrl without a scope parameter.
	 */
	public void setScopes(String []scopes){
    	if(scopes!=null&&scopes.length>0){
    		this.scopes=scopes;
    	}
    }


	/**
	 * 获取YoutubeAuthorizeWebviewClient.java类 <BR>
	 * @param webAct
	 * @return
	 * cn.sharesdk.framework.authorize.b
	 */
	public cn.sharesdk.framework.authorize.b getAuthorizeWebviewClient(WebAuthorizeActivity webAct) {
		return new YoutubeAuthorizeWebviewClient(webAct);
	}

	public void setClientSecret(String clientSecret) {
    	this.clientSecret = clientSecret;
    }
	/*
	 * 浏览器中授权
	 */
	public void authorize(final AuthorizeListener listener){
		b(listener);

	}
	/**
	 * 用授权得到的code换取token
	 * @param code
	 * @return
	 * @throws Throwable
	 */
	public String exchangeCodeForToken(String code) throws Throwable{
		// Builds an OAuth 2.0 authorization_code grant form. redirectUri must match the one sent
		// by getAuthorizeUrl for the code to be accepted. The response body is returned as text,
		// unparsed.
		ArrayList<KVPair<String>> params=new ArrayList<KVPair<String>>();
		params.add(new KVPair<String>("code",code));
		params.add(new KVPair<String>("client_id",clientId));
		params.add(new KVPair<String>("client_secret",clientSecret));
		params.add(new KVPair<String>("redirect_uri",redirectUri));
		params.add(new KVPair<String>("grant_type","authorization_code"));
		return networkHelper.httpPost("https://accounts.google.com/o/oauth2/token", params, "o/oauth2/token", b());
	}
	/**
	 * 开始上传视频
	 * @param title
	 * @param description
	 * @param filePath
	 * @param listener
	 */
	public void uploadVideo(final String title,final String description,final String filePath,final PlatformActionListener listener){
		// Failures while preparing or opening the session go to onError with the same action code,
		// ACTION_SHARE, used by onComplete. With a null listener they are dropped.
		try {
			prepareUpload(filePath, title, description, listener);
		} catch (Throwable e) {
			if(listener!=null){
				listener.onError(a, Platform.ACTION_SHARE, e);
			}
		}

	}


	/*准备上传视频，categoryId为22*/
	public void prepareUpload(String filePath,String title,String description,PlatformActionListener listener) throws Throwable{
		// Fallback sent as X-Upload-Content-Length when the size lookup throws; the exception is
		// discarded and the session request goes ahead with this value.
		String fileSize = "10000";

		try {
			fileSize=String.valueOf(ResHelper.getFileSize(filePath));
		} catch (Throwable e) {
		}
		// These must be stored before the session request goes out, because its callback reads
		// them to start the file upload.
		this.filePath=filePath;
		this.listener=listener;
		// Empty tags leave the tags key out of the snippet, and the category id is always 22 on
		// this path.
		createUploadSession(fileSize, title, description, "", 22);

	}
	/**
	 * 创建上传会话
	 * privacyStatus	"public"
	 * embeddable	"true"
	 * license	"youtube"
	 * fileSize 单位：b（字节）
	 * @param 	fileSize
	 * @param 	title
	 * @param 	description
	 * @param 	tags
	 * @param 	categoryId
	 * @throws Throwable void
	 */
	public void createUploadSession(String fileSize,String title,String description,String tags,int categoryId) throws Throwable{

		createUploadSessionDetailed(fileSize, title, description, tags, categoryId, "public", true, "youtube");

	}
	
	/**
	 * Sends a JSON body shaped as {snippet:{title, description, tags if any, categoryId},
	 * status:{privacyStatus, embeddable, license}}. The X-Upload headers announce the size and
	 * type of the file to follow, and the reply goes to responseCallback, which starts the actual
	 * upload.
	 */
	public void createUploadSessionDetailed(String fileSize,String title,String description,String tags,int categoryId,String privacyStatus,boolean embeddable,String license) throws Throwable{
		ArrayList<KVPair<String>> headers=new ArrayList<KVPair<String>>();
		headers.add(new KVPair<String>("Authorization","Bearer "+accessToken));
		headers.add(new KVPair<String>("Content-Type","application/json;charset=UTF-8"));
		headers.add(new KVPair<String>("X-Upload-Content-Length",fileSize));
		headers.add(new KVPair<String>("X-Upload-Content-Type","video/*"));
		HashMap<String, Object>snippetMap=new HashMap<String, Object>();
		snippetMap.put("title", title);
		snippetMap.put("description", description);
		if(!TextUtils.isEmpty(tags))snippetMap.put("tags", tags);
		snippetMap.put("categoryId", categoryId);
		HashMap<String, Object>statusMap=new HashMap<String, Object>();
		statusMap.put("privacyStatus", privacyStatus);
		statusMap.put("embeddable", embeddable);
		statusMap.put("license", license);
		HashMap<String, Object>params=new HashMap<String, Object>();
		params.put("snippet", snippetMap);
		params.put("status", statusMap);
		networkHelper.jsonPost("https://www.googleapis.com/upload/youtube/v3/videos?uploadType=resumable&part=snippet,status", params, headers, null, responseCallback);

	}

	/**
	 * 上传文件内容，uploadUrl为创建上传会话后响应头Location中的地址<BR>
	 * @param uploadUrl
	 * @param filePath
	 * @param listener void
	 */
	public void uploadFileContent(String uploadUrl,String filePath,final PlatformActionListener listener) throws Throwable{
		ArrayList<KVPair<String>> headers=new ArrayList<KVPair<String>>();
		headers.add(new KVPair<String>("Authorization","Bearer "+accessToken));
		headers.add(new KVPair<String>("Content-Type","application/json;charset=UTF-8"));
		// The size is read again here; unlike in prepareUpload, a failure to read it throws out of
		// this method.
		headers.add(new KVPair<String>("X-Upload-Content-Length",String.valueOf(ResHelper.getFileSize(filePath))));
		KVPair<String>paramsToPath= new KVPair<String>("file", filePath);
		// Sends the file at filePath as the PUT body, reporting progress to readListener; res
		// holds the response body text.
		String res=networkHelper.httpPut(uploadUrl,null,paramsToPath,headers, null, readListener);
		// An empty response calls no listener method at all, neither onComplete nor onError.
		if(!TextUtils.isEmpty(res)){
			Hashon hashon=new Hashon();
			HashMap<String,Object>result=hashon.fromJson(res);
			// A null parse result is replaced by an empty map, so onComplete never receives null.
			if(result==null){
				result=new HashMap<String, Object>();
			}
			if(listener!=null){
				listener.onComplete(a, Platform.ACTION_SHARE, result);
			}
		}
	}

	/**
	 * For example, scopes {a, b} give the scope value "a b" before URL encoding.
	 * access_type=offline asks Google to include a refresh token in the later code exchange.
	 */
	public String getAuthorizeUrl(){
		ArrayList<KVPair<String>> params=new ArrayList<KVPair<String>>();
		params.add(new KVPair<String>("client_id",clientId));
		params.add(new KVPair<String>("redirect_uri",redirectUri));
        if(scopes!=null&&scopes.length>0){
        	String scope= TextUtils.join(" ", scopes);
        	params.add(new KVPair<String>("scope",scope));
        }
        params.add(new KVPair<String>("response_type","code"));
        params.add(new KVPair<String>("access_type","offline"));
		return "https://accounts.google.com/o/oauth2/v2/auth?"+ResHelper.encodeUrl(params);
		
	}

	public String getRedirectUri() {
		return redirectUri;
	}

	/**
	 * 调用Youtube客户端分享视频
	 * @param context
	 * @param uri
	 * @param description
	 * @param videoSubject
	 * @param videoTitle
	 */
	public void shareToYoutube(Context context,Uri uri,String description,String videoSubject,String videoTitle){

	    // A null uri returns without any feedback to the caller.
	    if(uri == null) {
	        return;
	    }
	    Intent intent = new Intent(Intent.ACTION_SEND);
	    intent.setType("video/*");
	    PackageManager packageManager = context.getPackageManager();

	    intent.putExtra(Intent.EXTRA_SUBJECT, videoSubject);
	    intent.putExtra(Intent.EXTRA_TEXT, description);
	    intent.putExtra(Intent.EXTRA_TITLE, videoTitle);
	    intent.putExtra(Intent.EXTRA_STREAM, uri);

	    if (packageManager.resolveActivity(intent, 0) != null) {
	        // Send to the Youtube app's upload activity explicitly
	        intent.setComponent(new ComponentName (
	                "com.google.android.youtube",
	                "com.google.android.apps.youtube.app.application.Shell_UploadActivity"));
	        // setFlags replaces any existing flags; NEW_TASK lets the activity start from a
	        // non-Activity context.
	        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        try {
	            context.startActivity(intent);
	        } catch (Throwable t) {
	        	// Failures to start, such as the YouTube upload activity being absent, are only
	        	// logged.
	        	SSDKLog.b().a(t);
	        }
	    } 
	}
}
