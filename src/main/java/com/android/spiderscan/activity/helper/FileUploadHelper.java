/*
 * Uploads one local file to a server in fixed-size chunks, each sent as a multipart POST, and
 * reports progress, completion or failure to an Android Handler. The setParams overloads only
 * store state: the credentials and project, then the base URL, name, extension, tag and handler,
 * and last the file itself, whose MD5 and chunk list are computed when it is set. run() then walks
 * the chunk list in order: it reads each block from disk, hashes it and posts it along with the
 * file-level fields. Every setParams call must come before run(), which blocks on each request and
 * so belongs on a worker thread.
 */
package com.android.spiderscan.activity.helper;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.spiderscan.common.helper.StringHelper;
import com.android.spiderscan.mvp.entity.FileUploadEntity;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class FileUploadHelper implements Runnable {
    private String mUrl;
    private File mUpLoadFile;
    private String mFileName;
    private String mFileExtention;
    private String mFileHash;
    private String mGroupId;
    private String mGroupName;
    private String mProjectId;
    private String mFileTag;
    private String mAuthorization;

    /**
     * Chunk size in bytes, 1000 * 1024 = 1,024,000. It is both the read length and the offset
     * step, so chunk n starts at n * 1,024,000.
     */
    private int mBlockLength = 1000 * 1024;
    /**
     * Sent as TotalChunks on every request and used as the denominator of every progress
     * percentage.
     */
    private int mChuncks;

    /**
     * Handler message codes: completion carries the server's JSON string as obj, loading carries a
     * percentage string, and failure is sent as an empty message.
     */
    public final static int FILE_UPLOAD_COMPLATAED = 8001;
    public final static int FILE_UPLOAD_LOADING = 8002;
    public final static int FILE_UPLOAD_FAILUE = 8003;
    public final static int FILE_UPLOAD_ALREADY = 8004;
    private OkHttpClient mClient;
    private Handler mHandler;
    private List<Integer> mChuncksList;

    public FileUploadHelper() {
        mClient = new OkHttpClient();
    }

    public void setParams(String mGroupId, String mGroupName, String authorization, String projectId) {
        this.mGroupId = mGroupId;
        this.mGroupName = mGroupName;
        this.mAuthorization = authorization;
        this.mProjectId = projectId;
    }

    public void setParams(String authorization, String projectId) {
        this.mAuthorization = authorization;
        this.mProjectId = projectId;
    }

    /**
     * mFileName is sent both as the FileName field and as the file name of the Chunk part; mUrl is
     * the base that the upload path is appended to.
     */
    public void setParams(String baseUrl, String filePath, String extention, String fileTag, Handler handler) {
        mUrl = baseUrl;
        mFileName = filePath;
        mHandler = handler;
        mFileExtention = extention;
        mFileTag = fileTag;
    }

    /**
     * Call this after the other setParams overloads and before run(). Hashing the whole file reads
     * every byte, so the call takes time in proportion to the file size. A 2,500,000-byte file
     * gets the chunk numbers 0, 1 and 2.
     */
    public void setParams(String path, List<Integer> list, int index) {
        mUpLoadFile = new File(path);
        mFileHash = StringHelper.getMd5ByFile(mUpLoadFile);
        mChuncks = getFileChuncks(mUpLoadFile);
        mChuncksList = new ArrayList<>();
        for (int i = 0; i <= mChuncks - 1; i++) {
            mChuncksList.add(i);
        }
    }

    /**
     * Stops at the first exception of any kind and sends one FILE_UPLOAD_FAILUE. With zero chunks
     * the loop body never runs and no message is sent.
     */
    @Override
    public void run() {
        try {
            for (int i = 0; i <= mChuncksList.size() - 1; i++) {
                int mChunckNumber = mChuncksList.get(i);
                // The cast to long happens before the multiply. In int arithmetic, chunk 2098
                // would give 2,148,352,000, which is past Integer.MAX_VALUE (2,147,483,647) and
                // would wrap to a negative offset.
                long offset = (long) mChunckNumber * mBlockLength;
                byte[] mChunckBlock = getFileBlock(offset, mUpLoadFile, mBlockLength);
                // Null means the offset is past the end or the read failed. A failed read inside
                // the file stops the upload as a failure; past the end, the chunk is skipped and
                // no message is sent for it.
                if (mChunckBlock == null) {
                    if (offset < mUpLoadFile.length()) {
                        throw new IOException("Chunk read failed");
                    }
                    continue;
                }
                // Each request stands alone: besides the chunk bytes it repeats the file hash,
                // extension, name and total count, and adds the chunk's own MD5 and length, taken
                // from the possibly trimmed block.
                MultipartBody.Builder builder = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM);

                builder.addPart(Headers.of("Content-Disposition", "form-data; name=FileExtention"),
                        RequestBody.create(null, mFileExtention));
                builder.addPart(Headers.of("Content-Disposition", "form-data; name=FileHash"),
                        RequestBody.create(null, mFileHash));
                builder.addPart(Headers.of("Content-Disposition", "form-data; name=ChunkHash"),
                        RequestBody.create(null, StringHelper.md5(mChunckBlock)));//当前块的MD5
                builder.addPart(Headers.of("Content-Disposition", "form-data; name=TotalChunks"),
                        RequestBody.create(null, String.valueOf(mChuncks)));//总大块
                builder.addPart(Headers.of("Content-Disposition", "form-data; name=ChunkNumber"),
                        RequestBody.create(null, String.valueOf(mChunckNumber)));//哪一块
                builder.addPart(Headers.of("Content-Disposition", "form-data; name=CurrentChunkSize"),
                        RequestBody.create(null, String.valueOf(mChunckBlock.length)));//当前块的大小
                builder.addPart(Headers.of("Content-Disposition", "form-data; name=FileName"),
                        RequestBody.create(null, mFileName));
                builder.addFormDataPart("Chunk", mFileName, RequestBody.create(MediaType.parse("file/*"), mChunckBlock));
                Request request = new Request.Builder()
                        .url(mUrl + "/api/v1/FlowJs/Upload")
                        .addHeader("Authorization", mAuthorization)
                        .addHeader("TenantId", "")
                        .post(builder.build())
                        .build();
                // execute() is synchronous, so chunks go one at a time in list order and the next
                // read starts only after the server answers.
                Response response = mClient.newCall(request).execute();
                // Completion is decided by the server's reply, not by counting chunks. Only a body
                // that parses to an entity with success set and a non-null item gives
                // FILE_UPLOAD_COMPLATAED, with the raw JSON as obj; any other successful reply
                // gives FILE_UPLOAD_LOADING with the progress after i + 1 chunks.
                if (response.isSuccessful()) {
                    Message message = new Message();
                    if (response.body() != null) {
                        String str = response.body().string();
                        FileUploadEntity entity;
                        if (!TextUtils.isEmpty(str)) {
                            entity = new Gson().fromJson(str, FileUploadEntity.class);
                            if (entity == null || !entity.isSuccess() || entity.getItem() == null) {
                                message.obj = getFilePercent(i + 1);
                                message.what = FILE_UPLOAD_LOADING;
                            } else {
                                message.obj = str;
                                message.what = FILE_UPLOAD_COMPLATAED;
                            }
                        } else {
                            message.obj = getFilePercent(i + 1);
                            message.what = FILE_UPLOAD_LOADING;
                        }
                    } else {
                        message.obj = getFilePercent(i + 1);
                        message.what = FILE_UPLOAD_LOADING;
                    }
                    mHandler.sendMessage(message);
                } else {
                    // Closing the unsuccessful response releases its connection back to the
                    // client.
                    response.close();
                    mHandler.sendEmptyMessage(FILE_UPLOAD_FAILUE);
                }

            }
        } catch (Exception e) {
            mHandler.sendEmptyMessage(FILE_UPLOAD_FAILUE);
            e.printStackTrace();
        }
    }

    /**
     * Ceiling division of the file length by mBlockLength. 2,500,000 bytes gives 2 with remainder
     * 452,000, so 3 chunks; exactly 2,048,000 gives 2; an empty or missing file gives 0.
     */
    public int getFileChuncks(File file) {
        int mChuncks;
        if (file.length() % mBlockLength == 0) {
            mChuncks = (int) (file.length() / mBlockLength);
        } else {
            mChuncks = (int) (file.length() / mBlockLength) + 1;
        }
        return mChuncks;
    }

    /**
     * Returns a whole-number percentage as a string. With 3 chunks, index 1 gives 33.33, formatted
     * as "33", and index 2 gives 66.67, formatted as "67"; any index at or above the count gives
     * "100".
     */
    private String getFilePercent(int index) {
        String percent = "0";
        if (index >= mChuncks) {
            return "100";
        } else {
            double a = index * 1.0;
            double b = mChuncks * 1.0;
            DecimalFormat df = new DecimalFormat("0");
            if (b > 0) {
                percent = df.format(a / b * 100);
            }
        }
        return percent;
    }

    /**
     * 读取一个文件内容 是通过下标来获取的
     *
     * @param offSet      起始位置
     * @param upLoadFile  读取文件
     * @param BLOCK_LENTH 需要读取的字节长度
     * @return 读取到的字节数组，最长为BLOCK_LENTH；读到文件末尾或出错时返回null
     */
    private byte[] getFileBlock(long offSet, File upLoadFile, int BLOCK_LENTH) {
        byte[] byt = new byte[BLOCK_LENTH];
        RandomAccessFile ransFile = null;
        try {
            ransFile = new RandomAccessFile(upLoadFile, "r");
            ransFile.seek(offSet);
            // Makes a single read call. A short count, as on the last chunk, is copied into a
            // trimmed array so the hash and CurrentChunkSize cover only real bytes, e.g. 452,000
            // bytes for chunk 2 of a 2,500,000-byte file.
            int readIndex = ransFile.read(byt);
            if (readIndex == -1) {
                return null;
            } else if (readIndex != BLOCK_LENTH) {
                byte[] newByt = new byte[readIndex];
                System.arraycopy(byt, 0, newByt, 0, readIndex);
                return newByt;
            }
            return byt;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (ransFile != null) {
                try {
                    ransFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }


}
