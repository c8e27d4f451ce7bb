package com.daltara.spsresident.utils;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.daltara.spsresident.bean.UploadFileInfo;
import com.daltara.spsresident.oss.OssManager;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.net.progress.helper.ProgressRequestBodies;
import com.daltara.spsresident.net.progress.listener.ProgressListener;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class UploadUtils {
    private static final int UPLOAD_SUCCESS = 0;
    private static final int UPLOAD_FAILED = 1;
    private static final int UPLOAD_PROCESS = 2;
    /**
     * Route codes chosen by MyAsyncTask.doInBackground to pick the upload routine.
     */
    public static final int ALIYUN_TYPE = 0;
    public static final int OKHTTP_TYPE = 1;
    /**
     * Entries counted as done in the current batch: files uploaded plus entries that already had
     * an upload URL; written by the loops and by the network callbacks.
     */
    private int uploadSize;
    /**
     * Object-store uploads that reported failure; only the object-store entry point resets it.
     */
    private int uploadFailSize;
    private long totalSize;
    /**
     * Entries that had neither a local path nor an upload URL; any such entry stops the batch from
     * reporting success.
     */
    private int failSize;
    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * constructs this object, and that is the thread where every listener call runs.
     */
    private final MyHandler handler = new MyHandler(this);

    private OnUploadListener mOnUploadListener;

    public UploadUtils(OnUploadListener onUploadListener) {
        this.mOnUploadListener = onUploadListener;
    }

    public interface OnUploadListener {
        void onUploadSuccess(List<UploadFileInfo> resultList);

        void onUploadFail();

        void onUploadProcess(long uploadSize, long totalSize);
    }

    /**
     * Holds only a weak reference, so a queued message does not keep UploadUtils alive; a message
     * that arrives after it has been collected is dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<UploadUtils> mUploadUtils;

        private MyHandler(UploadUtils uploadUtils) {
            mUploadUtils = new WeakReference<>(uploadUtils);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mUploadUtils.get() != null) {
                mUploadUtils.get().toDoMsg(msg);
            }
        }

    }

    /**
     * Turns a message into one listener call; the success list is the caller's own list object,
     * with its upload URLs filled in by the routine.
     */
    private void toDoMsg(Message msg) {
        switch (msg.what) {
            case UPLOAD_SUCCESS:
                List<UploadFileInfo> list = (List<UploadFileInfo>) msg.obj;
                mOnUploadListener.onUploadSuccess(list);
                break;

            case UPLOAD_FAILED:
                mOnUploadListener.onUploadFail();
                break;

            case UPLOAD_PROCESS:
                // Unboxes the Long put in by obtainMessage; totalSize is read when the message is
                // handled, not when it was posted.
                long currSize = (long) msg.obj;
                LogUtils.i("UploadUtils", "handler..." + currSize + "/" + totalSize);
                mOnUploadListener.onUploadProcess(currSize, totalSize);
                break;

            default:
                break;
        }
    }

    /**
     * Defaults to no compression, which then falls through to maxSize 200.
     */
    public void uploadFilesByAliyunoss(List<UploadFileInfo> totalList) {
        uploadFilesByAliyunoss(totalList, false);
    }

    public void uploadFilesByAliyunoss(List<UploadFileInfo> totalList, boolean isCompress) {
        uploadFilesByAliyunoss(totalList, isCompress, 200);
    }

    /**
     * Resets the counters and hands the work to a background task, then returns at once; a null or
     * empty list throws NullPointerException before any task starts.
     */
    public void uploadFilesByAliyunoss(List<UploadFileInfo> totalList, boolean isCompress, int maxSize) {
        final OssManager uploadController = OssManager.getInstance();
        uploadSize = 0;
        uploadFailSize = 0;
        failSize = 0;
        if (totalList == null || totalList.size() == 0) {
            throw new NullPointerException("totalList can not be null or totalList.size()==0");
        }
        MyAsyncTask asyncTask  = new MyAsyncTask(ALIYUN_TYPE, totalList, isCompress, maxSize, uploadController);
        asyncTask.execute();

    }

    /**
     * Walks the list once, starting one object-store upload per entry that has a local path and
     * counting the other entries. The outcome is posted here when nothing needs uploading or an
     * entry is invalid; otherwise the callbacks post it. Example: three entries, two with URLs and
     * one with a path, leave uploadSize at 2 after the loop, and the third entry's success
     * callback makes it 3 and posts success.
     */
    private synchronized void uploadAndCompressByAliyun(final List<UploadFileInfo> totalList,
                                                        final boolean isCompress, int maxSize, OssManager uploadController) {
        String tempPath = null;
        String uploadPicPath;
        // This local entry count shadows the byte-total field, which the callbacks set through
        // UploadUtils.this.
        final int totalSize = totalList.size();
        for (int i = 0; i < totalList.size(); i++) {
            String path = totalList.get(i).getPath();
            String url = totalList.get(i).getUploadUrl();
            if (!TextUtils.isEmpty(path)) {
                if (isCompress) {
                    // The compressed copy sits next to the source, named temp plus the thread's
                    // CPU time in ms plus .jpg, e.g. /a/b/IMG.png gives /a/b/temp1234.jpg.
                    tempPath = path.substring(0, path.lastIndexOf("/") + 1) + "temp" + SystemClock.currentThreadTimeMillis() + ".jpg";
                    uploadPicPath = fileCompress(path, tempPath, maxSize);
                } else {
                    uploadPicPath = path;
                }
                // The text after the last slash serves as the object key and as the tail of the
                // stored URL.
                String picFileName = path.substring(path.lastIndexOf("/") + 1, path.length());
                // The URL is set before the upload completes, so the entry already holds it if the
                // upload later fails.
                totalList.get(i).setUploadUrl(ApiClient.getBaseUrl() + "files/" + picFileName);
                final String finalTempPath = tempPath;
                final String finalUploadPicPath = uploadPicPath;
                uploadController.upload(new PutObjectRequest("sample-bucket",
                        picFileName, uploadPicPath), new OssManager.UploadCallback() {

                    @Override
                    public void onUploadProcess(PutObjectRequest request, long currentSize, long totalSize) {
                        UploadUtils.this.totalSize = totalSize;
                        handler.obtainMessage(UPLOAD_PROCESS, currentSize).sendToTarget();
                    }

                    @Override
                    public void onUploadFileSuccess(PutObjectRequest request, PutObjectResult result) {
                        uploadSize++;
                        // The temp file is deleted only when compression returned the temp path
                        // itself, meaning a separate compressed copy was written.
                        if (!TextUtils.isEmpty(finalTempPath) && !TextUtils.isEmpty(finalUploadPicPath)) {
                            if (finalTempPath.equals(finalUploadPicPath) && isCompress) {
                                new File(finalTempPath).delete();
                            }
                        }
                        // Compared against the entry count, so success is posted by whichever
                        // callback brings the done count level with the list size.
                        if (uploadSize == totalSize) {
                            handler.obtainMessage(UPLOAD_SUCCESS, totalList).sendToTarget();
                        }

                    }

                    @Override
                    public void onUploadFileFailed(PutObjectRequest request, Exception e) {
                        uploadFailSize++;
                        // Failure is posted once done and failed counts together cover every
                        // entry.
                        if ((uploadSize + uploadFailSize) == totalSize && uploadFailSize > 0) {
                            handler.obtainMessage(UPLOAD_FAILED).sendToTarget();
                        }

                    }
                });

            } else {
                if (!TextUtils.isEmpty(url)) {
                    uploadSize++;
                } else {
                    failSize++;
                }

            }
        }

        // If every entry already had a URL, no callback will ever fire, so success is posted here;
        // any invalid entry posts failure here while the uploads already started keep running.
        if (uploadSize == totalSize) {
            handler.obtainMessage(UPLOAD_SUCCESS, totalList).sendToTarget();
        } else if (failSize > 0) {
            handler.obtainMessage(UPLOAD_FAILED).sendToTarget();
        }

    }

    /**
     * The returned path is what gets uploaded, and the callbacks compare it with targetPath to
     * decide whether to delete the temp file.
     */
    private String fileCompress(String sourceFile, String targetPath, int maxSize) {
        return ImageUtils.compressFile(sourceFile, targetPath, maxSize);
    }

    public void uploadFilesByOkHttp(List<UploadFileInfo> totalList, String uploadUrl) {
        uploadFilesByOkHttp(totalList, uploadUrl, false);
    }

    public void uploadFilesByOkHttp(List<UploadFileInfo> totalList, String uploadUrl, boolean isCompress) {
        uploadFilesByOkHttp(totalList, uploadUrl, isCompress, 200);
    }

    /**
     * Same entry checks as the object-store route, but all files go in one request; only
     * uploadSize and failSize are reset here.
     */
    public void uploadFilesByOkHttp(final List<UploadFileInfo> totalList, final String uploadUrl,
                                    final boolean isCompress, final int maxSize) {
        uploadSize = 0;
        failSize = 0;
        if (totalList == null || totalList.size() == 0) {
            throw new NullPointerException("totalList is null or totalList.size()==0");
        }

        MyAsyncTask asyncTask = new MyAsyncTask(OKHTTP_TYPE, totalList, uploadUrl, isCompress, maxSize);
        asyncTask.execute();
    }

    /**
     * Builds one multipart form with an os=android field and one part per local file. The request
     * is sent only when no entry is invalid and at least one entry has a local path.
     */
    private synchronized void uploadAndCompressByOkhttp(int uploadType, final List<UploadFileInfo> totalList, final String url,
                                                        final boolean isCompress, final int maxSize) {
        final int size = totalList.size();
        // Timeouts: connect 5 s, read 10 s, write 60 s, with the long write timeout covering the
        // multi-file body.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(5000, TimeUnit.MILLISECONDS)
                .readTimeout(10000, TimeUnit.MILLISECONDS)
                .writeTimeout(60000, TimeUnit.MILLISECONDS)
                .build();

        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("os", "android");
        // Per-index path to delete after the response; holds the source path when not compressing,
        // but deletion happens only when compressing.
        String[] tempPathArr = new String[size];
        // List positions of the entries added to the request, in request order.
        final List<Integer> uploadIndexList = new ArrayList<>();
        String tempPath;
        for (int i = 0; i < size; i++) {
            UploadFileInfo fileInfo = totalList.get(i);
            String path = fileInfo.getPath();
            String filePath = fileInfo.getUploadUrl();
            if (!TextUtils.isEmpty(path)) {
                if (isCompress) {
                    tempPath = path.substring(0, path.lastIndexOf("/") + 1) + "temp" + SystemClock.currentThreadTimeMillis() + ".jpg";
                    path = fileCompress(path, tempPath, maxSize);
                    tempPathArr[i] = tempPath;
                } else {
                    tempPathArr[i] = path;
                }

                File imgFile = new File(path);
                // The part name carries the list index, e.g. the third entry becomes name2; the
                // content type is left null.
                builder.addFormDataPart("name" + i, imgFile.getName(), RequestBody.create(null, imgFile));
                uploadIndexList.add(i);
            } else {
                if (!TextUtils.isEmpty(filePath)) {
                    uploadSize++;
                } else {
                    failSize++;
                }
            }
        }
        // All pre-existing URLs means success with no request, and any invalid entry means failure
        // with no request.
        if (uploadSize == size) {
            handler.obtainMessage(UPLOAD_SUCCESS, totalList).sendToTarget();
        } else if (failSize > 0) {
            handler.obtainMessage(UPLOAD_FAILED).sendToTarget();
        } else {
            MultipartBody requestBody = builder.build();
            // Wraps the body so that each write reports progress; contentLength becomes the shared
            // byte total.
            RequestBody progressRequestBody = ProgressRequestBodies.wrap(requestBody, new ProgressListener() {
                @Override
                public void onProgress(long bytesWritten, long contentLength, boolean done) {
                    totalSize = contentLength;
                    LogUtils.i("UploadUtils", "uploading..." + bytesWritten + "/" + totalSize);
                    handler.obtainMessage(UPLOAD_PROCESS, bytesWritten).sendToTarget();
                }
            });

            Request request = new Request.Builder()
                    .url(url)
                    .post(progressRequestBody)
                    .build();

            // Asynchronous: callbacks run on an OkHttp thread and reach the listener only through
            // the handler.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                    LogUtils.d("UploadUtils", e != null ? e.getMessage() : "onFailure");
                    handler.obtainMessage(UPLOAD_FAILED).sendToTarget();
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        String strResult = response.body().string();
                        LogUtils.d("UploadUtils", strResult);
                        JSONObject myJsonObject = new JSONObject(strResult);

                        // Expects a data array of objects, each keyed by a file's base name with
                        // the server path as its value.
                        JSONArray jsonArray = myJsonObject.optJSONArray("data");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            // Response elements are matched, in order, to the entries sent in
                            // the request, so the server must answer in that order. An index
                            // past the number of entries sent throws, which goes to the catch below.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject singlePicInfo = jsonArray.getJSONObject(i);
                                int index = uploadIndexList.get(i);
                                UploadFileInfo fileInfo = totalList.get(index);
                                String oldFileName = FileUtils.getFileName(fileInfo.getPath());
                                // The key is the original file name cut at its first dot:
                                // IMG_1.jpg becomes IMG_1, and a.b.jpg becomes a. A name with no
                                // dot is used whole.
                                int dotIndex = oldFileName.indexOf(".");
                                String newFileName = dotIndex >= 0 ? oldFileName.substring(0, dotIndex) : oldFileName;
                                if (singlePicInfo.has(newFileName)) {
                                    String filePath = singlePicInfo.optString(newFileName);
                                    // Replaces each backslash-slash pair with the platform
                                    // separator before storing the path.
                                    filePath = filePath.replace("\\/", File.separator);
                                    fileInfo.setUploadUrl(filePath);
                                }

                                // The temp file is deleted only under compression, so source files
                                // are never removed here.
                                if (isCompress && !TextUtils.isEmpty(tempPathArr[index])) {
                                    new File(tempPathArr[index]).delete();
                                }
                                // Counted for every returned element, whether or not its key
                                // matched.
                                uploadSize++;
                            }
                        }
                    } catch (Exception e) {
                        // Any parse error or index mismatch posts failure and skips the count
                        // check below.
                        e.printStackTrace();
                        handler.obtainMessage(UPLOAD_FAILED).sendToTarget();
                        return;
                    }

                    // Success needs returned elements plus pre-existing URL entries to equal the
                    // list size; e.g. four entries, one already with a URL and three sent, need
                    // exactly three elements.
                    if (uploadSize == size) {
                        handler.obtainMessage(UPLOAD_SUCCESS, totalList).sendToTarget();

                    } else {
                        handler.obtainMessage(UPLOAD_FAILED).sendToTarget();

                    }
                }
            });
        }

    }

    /**
     * Carries the arguments onto a background thread and runs the chosen routine in
     * doInBackground; results reach the listener through the handler, not through onPostExecute.
     */
    private class MyAsyncTask extends AsyncTask<Object, Object, Object> {
        private int uploadType;
        private List<UploadFileInfo> totalList;
        private boolean isCompress;
        private int maxSize;
        private String uploadUrl;
        private OssManager uploadController;

        /**
         * Object-store route: sets uploadController and leaves uploadUrl null.
         */
        private MyAsyncTask(int uploadType, List<UploadFileInfo> totalList, boolean isCompress,
                            int maxSize, OssManager uploadController) {
            this.uploadType = uploadType;
            this.totalList = totalList;
            this.isCompress = isCompress;
            this.maxSize = maxSize;
            this.uploadController = uploadController;
        }

        /**
         * OkHttp route: sets uploadUrl and leaves uploadController null.
         */
        private MyAsyncTask(int uploadType, List<UploadFileInfo> totalList, String
                uploadUrl, boolean isCompress, int maxSize) {
            this.uploadType = uploadType;
            this.totalList = totalList;
            this.isCompress = isCompress;
            this.maxSize = maxSize;
            this.uploadUrl = uploadUrl;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object... params) {

            if (uploadType == ALIYUN_TYPE) {
                uploadAndCompressByAliyun(totalList, isCompress, maxSize, uploadController);
            } else if (uploadType == OKHTTP_TYPE) {
                uploadAndCompressByOkhttp(OKHTTP_TYPE, totalList, uploadUrl, isCompress, maxSize);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Appends the clamped ratio as a whole percent in parentheses; e.g. "Uploading" with 512 of
     * 2048 gives "Uploading (25%)". Negative progress becomes 0 and progress above the total is
     * capped at the total. A zero total gives a NaN ratio.
     */
    public static String getProcessString(String message, long uploadLength, long totalLength){
        StringBuffer stringBuffer = new StringBuffer();
        if(!TextUtils.isEmpty(message)){
            stringBuffer.append(message);
        }
        if(uploadLength<0){
            uploadLength = 0;
        }

        if(uploadLength>totalLength){
            uploadLength = totalLength;
        }

        String processString = String.format(" (%s)", parsePercent(((double)uploadLength)/totalLength));
        stringBuffer.append(processString);
        return  stringBuffer.toString();
    }

    /**
     * Formats with no fraction digits and 1 to 3 integer digits in the default locale's percent
     * style, e.g. 0.256 gives 26% and 1.0 gives 100%.
     */
    private static String parsePercent(Double value) {
        NumberFormat format = NumberFormat.getPercentInstance();
        // 最多保留几位小数点
        format.setMaximumFractionDigits(0);
        // 最多保留几位整数位
        format.setMaximumIntegerDigits(3);
        // 最少保留几位小数点
        format.setMinimumFractionDigits(0);
        // 最少保留几位整数位
        format.setMinimumIntegerDigits(1);
        return format.format(value);
    }

    /**
     * Drops queued messages so that messages already posted never reach the listener; uploads
     * still in flight can post new ones.
     */
    public  void release(){
        handler.removeCallbacksAndMessages(null);
    }


}
