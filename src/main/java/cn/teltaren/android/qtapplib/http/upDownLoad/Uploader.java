/*
 * Uploads one file as a multipart request through UserInfoApi.upload and reports the outcome to an
 * HttpHandler as a Message. The constructor stores uid and type, turning null into an empty
 * string. startUpload sends them as text parts and the file as an image part, along with the
 * current token. Each overridden callback ends in one send: MSG_SUCCEED with the FileEntity, or
 * MSG_FAILED with a message.
 */
package cn.teltaren.android.qtapplib.http.upDownLoad;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.io.File;

import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.HttpHandler;
import cn.teltaren.android.qtapplib.http.api.UserInfoApi;
import cn.teltaren.android.qtapplib.http.api.response.upDownload.UploadFileResp;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.thinkjoy.common.protocol.ResponseT;
import retrofit.Call;
import retrofit.Retrofit;

/**
 * 上传文件 (file/upload, multipart). The result goes to the handler: what 3 with the FileEntity, or what 2 with
 * the reason.
 */
public class Uploader {

    /**
     * The uid and type parts go as plain UTF-8 text, while the file part is always labelled
     * image/jpeg whatever it holds.
     */
    private static final MediaType TEXT = MediaType.parse("text/plain; charset=utf-8");
    private static final MediaType IMAGE = MediaType.parse("image/jpeg");

    private final HttpHandler handler;
    private final String uid;
    private final File file;
    private final String type;

    /**
     * @param remark not sent; the server names the file itself
     * @param type   what the file is for, e.g. "qfd_image" for an avatar
     */
    public Uploader(HttpHandler handler, String uid, File file, String remark, String type) {
        this.handler = handler;
        // Null becomes an empty string so RequestBody.create always gets a string; for example, a
        // null uid uploads an empty uid part.
        this.uid = uid == null ? "" : uid;
        this.file = file;
        this.type = type == null ? "" : type;
    }

    public void startUpload() {
        Call<ResponseT<UploadFileResp.FileEntity>> call = BaseApiService.getService().getApiImp(UserInfoApi.class)
                .upload(UserInfoHelper.getToken(), RequestBody.create(TEXT, uid), RequestBody.create(TEXT, type),
                        RequestBody.create(IMAGE, file));
        call.enqueue(new BaseCallBackContext<UploadFileResp.FileEntity, ResponseT<UploadFileResp.FileEntity>>(null, call) {
            @Override
            public void onSucceed(ResponseT<UploadFileResp.FileEntity> response, Retrofit retrofit) {
                super.onSucceed(response, retrofit);
                // A success without bizData is reported as a failure with a fixed message, so the
                // handler never gets a null FileEntity under MSG_SUCCEED.
                if (response.getBizData() != null) {
                    send(HttpHandler.MSG_SUCCEED, new HttpHandler.HandlerPara(response.getBizData(), null));
                } else {
                    send(HttpHandler.MSG_FAILED, new HttpHandler.HandlerPara(null, "服务器未返回文件地址"));
                }
            }

            @Override
            public void onCodeError(String code, String message) {
                // The base handling runs only for the token-invalid code; every other code just
                // passes its message to the handler.
                if (CODE_TOKEN_INVALID.equals(code)) {
                    super.onCodeError(code, message);
                }
                send(HttpHandler.MSG_FAILED, new HttpHandler.HandlerPara(null, message));
            }

            @Override
            public void onFailure(Throwable t) {
                // Network-level failures replace the Throwable with a fixed user-facing text.
                send(HttpHandler.MSG_FAILED, new HttpHandler.HandlerPara(null, "网络连接失败，请检查网络"));
            }
        });
    }

    /**
     * obtainMessage puts para in Message.obj, so the handler reads the HandlerPara from obj and
     * the result code from what.
     */
    private void send(int what, HttpHandler.HandlerPara para) {
        handler.sendMessage(handler.obtainMessage(what, para));
    }
}
