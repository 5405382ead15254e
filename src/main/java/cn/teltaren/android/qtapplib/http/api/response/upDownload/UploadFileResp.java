/*
 * Holds the nested FileEntity whose fileUrl is what an upload returns.
 */
package cn.teltaren.android.qtapplib.http.api.response.upDownload;

public class UploadFileResp {

    public static class FileEntity {

        private String fileUrl;

        public String getFileUrl() {
            return fileUrl;
        }
    }
}
