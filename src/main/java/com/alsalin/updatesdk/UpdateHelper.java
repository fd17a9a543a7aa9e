/*
 * Downloads resource zip archives and then incremental patch archives from a rotating list of CDN
 * base URLs, verifies zips by MD5, extracts them under the app's files directory, and records the
 * applied resource version and per-file MD5 values in SharedPreferences. Callers run init first,
 * queue work with addCDN and addDownloadZip, then call downloadAndExtractZips, which starts one
 * background thread that drives everything by reading the shared volatile status string. xUtils
 * network callbacks move status to downloaded or download_failed, and the loop reacts by
 * extracting, retrying, taking the next zip, or, once the zip queue drains, fetching the patch
 * list and applying patches. getDownloadInfo reads the same static counters for progress polling.
 */
package com.alsalin.updatesdk;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.alsalin.sdkbase.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class UpdateHelper {

    final private static String TAG = "UpdateHelper";

    //文件 md5 缓存于 SharedPreferences(file_md5_cache)，其中 key 为 文件名
    //当前资源版本 信息存于 SharedPreferences(cache_version) 
    static private Activity activity;
    /**
     * Fallback resource version, used when no version is stored or the stored one is "invalid".
     */
    static private String apkVersion;
    //客户端当前的资源版本号
    static private String cacheVersion; 
    //服务端最新的资源版本号
    static private String serverVersion; 
    //需要依次升级到的版本号列表，从小到大排列
    static private ArrayList<String> versionList; 
    //从这个版本升级
    static private String fromVersion = "";
    //升级到这个版本
    static private String toVersion = "";
    //最新的增量包下载失败后，要尝试更新到的个更低的版本号
    static private int currVersionIndex; 
    //需要的所有补丁列表信息，参考 language_upload_version.cfg
    static private String patchList; 
    /**
     * Set by downloadAndExtractZips to the given base plus "language_upload_version.cfg".
     */
    static private String patchsListUrl;
    /**
     * Selects which line of the patch list applies and is built into every patch path and file
     * name.
     */
    static private String platformTag;
    //当前是否正在下载增量文件
    static private boolean isDownloadingPatch = false; 
    static private boolean patchDownloadFinished = false;
    //增量文件 或者 zip 信息对象数组
    static private ArrayList<Bundle> zipList = new ArrayList<Bundle>(); 
    //下载失败的增量文件对象数组
    static private ArrayList<Bundle> errorZipList = new ArrayList<Bundle>(); 
    //下载成功的增量文件对象数组
    static private ArrayList<Bundle> successZipList = new ArrayList<Bundle>(); 
    /**
     * Base URLs for all downloads, chosen by download_times modulo its size, so it must hold at
     * least one entry before any download starts.
     */
    static private ArrayList<String> cdnList = new ArrayList<String>();

    //正在下载的文件 zip 或者 patch 包的网络地址
    static private String currDownloadFileUrl;
    //下载下来的本地文件路径
    static private String currDownloadLocalFile;
    //正在下载的文件已下载的字节数
    static private long loadedBytes;
    //正在下载的文件的字节数
    static private long currFileSizeInBytes;
    //当前状态：
    //  finished, downloading, downloaded, download_failed,
    //  extracting, extracted, extract_failed,
    //  downloading_patch_list, patch_list_downloaded,
    //  patch_download_success, patch_download_failed, extract_patch_error,
    //  download_zip_error, update_error, completed
    static private volatile String status = "finished";
    /**
     * The zip currently in flight; it is removed from zipList while processed and appended back to
     * the tail on any failure.
     */
    static private Bundle currZip;
    /**
     * A single bundle reused for every patch: its retry counter keeps growing while the same URL
     * is requested and is reset to 0 when the URL changes.
     */
    static private Bundle currPatch = new Bundle();
    static private long lastLoadedBytes; //上次记录的已下载总字节数
    static private long lastSnapshotTimeStamp; //上次记录的时间戳
    static private long downloadSpeed; //实时下载速度
    /**
     * Computed once per run from the sizes declared in addDownloadZip, not from lengths reported
     * by the server.
     */
    static private long totalFileBytes; //需要下载的总共文件字节数
    static private long totalLoadedBytes; //已下载的总字节数

    /**
     * 添加 cdn 地址
     */
    static public void addCDN(String cdnUrl) {
        // Duplicates are detected by exact string equality, so "a/" and "a" count as two CDNs.
        for(String cdn : cdnList) {
            if(cdn.equals(cdnUrl)) {
                return;
            }
        }

        // Order matters: first attempts use index 0, retries move on to the following entries.
        cdnList.add(cdnUrl);
    }

    /**
     * 添加需要下载的 zip
     * @param url
     * @param localFile
     * @param md5
     * @param extractDest 客户端解压 zip 的时候解压到哪
     */
    static public void addDownloadZip(String url, final String localFile, String extractDest, String md5, int size) {
        Log.e(TAG, String.format("addDownloadZip url = %s, localFile = %s, extractDest = %s, md5 = %s, size = %d",
                url, localFile, extractDest, md5, size));

        // An already queued URL has its existing bundle overwritten in place, which also resets
        // its retry count to 0.
        Bundle zip = findBundleByUrl(url);
        if(zip == null) {
            zip = new Bundle();
        }

        zip.putString("url", url);
        zip.putString("local_file", localFile);
        zip.putString("extract_dest", extractDest);
        zip.putString("md5", md5);
        // Drives both the CDN rotation and the limit of four attempts in the worker loop.
        zip.putInt("download_times", 0);
        // Declared byte count; it feeds totalFileBytes and is added to totalLoadedBytes after a
        // successful extraction.
        zip.putInt("size", size);

        zipList.add(zip);
    }

    /**
     * 计算下载速率
     * @return 下载速率
     */
    final public static long calcDownloadSpeed() {
        long currTime = System.currentTimeMillis();
        // totalLoadedBytes only grows when a zip is extracted, so the rate reflects finished zips
        // rather than bytes still streaming.
        long bytesDiff = (totalLoadedBytes - lastLoadedBytes);
        // Reports 0 when the counter went backwards or no time passed, which also avoids dividing
        // by zero.
        if(bytesDiff < 0 || lastSnapshotTimeStamp >= currTime ) {
            downloadSpeed = 0;
        }
        else downloadSpeed = (long)((double)bytesDiff / (double)(currTime - lastSnapshotTimeStamp)
                * 1000.0);

        // Each call measures from the previous call, so the polling interval of getDownloadInfo
        // sets the averaging window.
        lastSnapshotTimeStamp = currTime;
        lastLoadedBytes = totalLoadedBytes;
        return downloadSpeed;
    }

    /**
     * 计算下载总字节数
     */
    final private static long calcTotalFileBytes() {
        long total = 0;
        for(Bundle zip : zipList) {
            // int sizes are summed into a long.
            total += zip.getInt("size");
        }
        return total;
    }

    /**
     * 清除缓存目录
     */
    public static void cleanCacheFiles() {
        // Removes only files/cache/res; patch archives are extracted into files/cache/ itself.
        String absCacheDir = activity.getFilesDir().getAbsolutePath() + "/cache/res/";
        DeleteFileUtil.deleteDirectory(absCacheDir);
    }

    private static void deleteFile(String file) {
        File f = new File(file);
        // A failed delete is ignored; the caller gets no result.
        if(f.exists())
            f.delete();
    }

    /**
     * Streams every entry into dstDir, checking each resolved path before anything is created; any
     * IOException propagates to extractZip, otherwise the result is true.
     */
    private static boolean _extractZip(String zipFile, String dstDir) throws IOException{
        InputStream is;
        ZipInputStream zis;
        //解压文件名
        String filename;
        is = new FileInputStream(zipFile);
        zis = new ZipInputStream(is);
        //实体（文件或者目录）
        ZipEntry ze;
        byte[] buffer = new byte[1024];
        try {
            while ((ze = zis.getNextEntry()) != null) {
                //zip file name
                filename = ze.getName();
                if (ze.isDirectory()) {
                    //need make directory
                    //remove end "/"
                    String subZipFile = filename.substring(0, filename.length()-1);
                    File fmd = new File(dstDir + File.separator + subZipFile);
                    // Checked before mkdirs so no directory is created outside dstDir.
                    checkInsideDir(dstDir, fmd, filename);
                    fmd.mkdirs();
                    continue;
                }
                File file = new File(dstDir + File.separator + filename);
                checkInsideDir(dstDir, file, filename);
                // An existing file is not deleted first; opening the FileOutputStream truncates
                // and overwrites it.
                if(!file.exists()) {
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                }
                //遍历 ZIP 压缩包实体，输出流解压数据
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    int count;
                    // read returns -1 at the end of the current entry, not the whole archive, so
                    // each entry ends up in its own file.
                    while ((count = zis.read(buffer)) != -1) {
                        fos.write(buffer, 0, count);
                        fos.flush();
                    }
                }
            }
        } finally {
            // Closing the ZipInputStream also closes the FileInputStream it wraps.
            zis.close();
        }
        return true;
    }

    /**
     * Canonical paths resolve ".." and symbolic links, so an entry such as "../x" under
     * /data/files/cache resolves to /data/files/x, fails the prefix test and raises an
     * IOException.
     */
    private static void checkInsideDir(String dstDir, File target, String entryName) throws IOException {
        String basePath = new File(dstDir + File.separator).getCanonicalPath();
        // The trailing separator keeps a sibling such as /data/files/cache2 from matching the base
        // /data/files/cache.
        if(!basePath.endsWith(File.separator)) {
            basePath += File.separator;
        }
        String targetPath = target.getCanonicalPath();
        // The first test admits a target equal to the destination directory itself.
        if(!(targetPath + File.separator).equals(basePath) && !targetPath.startsWith(basePath)) {
            throw new IOException("zip entry is outside of destination directory: " + entryName);
        }
    }

    /**
     * 下载、解压 所有的 zip
     */
    public static void downloadAndExtractZips(String tag, String apkVer, String cacheVer,
            String serverVer, String patchsUrl) {
        Log.e(TAG, String.format("downloadAndExtractZips platformTag = %s, apkVersion = %s, cacheVersion = %s, serverVersion = %s, patchsListUrl = %s",
                tag, apkVer, cacheVer, serverVer, patchsUrl));

        platformTag = tag;
        // apkVersion has to be set before initCacheVersion, which uses it as the replacement for
        // "invalid".
        apkVersion = apkVer;
        initCacheVersion(cacheVer);
        serverVersion = serverVer;
        // The file name is appended without a separator, so patchsUrl is expected to end with one.
        patchsListUrl = patchsUrl + "language_upload_version.cfg";

        // Result lists are cleared per run, while zips already queued in zipList stay queued.
        errorZipList.clear();
        successZipList.clear();

        // Zips queued after this point are downloaded but not counted in the total.
        totalFileBytes = calcTotalFileBytes();

        (new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop ends only through a return on completed, update_error,
                // extract_patch_error or download_zip_error.
                while(true) {
                    Log.e(TAG, "curr status = " + status);
                    // Waiting states: an xUtils callback or extractZip will replace them.
                    if(status.equals("downloading")
                            ||status.equals("extracting")) {
                        try {
                            Thread.sleep(100);
                        } catch(InterruptedException ex) {
                            ex.printStackTrace();
                        }
                    }
                    else if(status.equals("downloaded")) {
                        if(isDownloadingPatch) {
                            // Patch archives are extracted straight into files/cache/; extractZip
                            // sets extracted or extract_failed, which the next pass handles.
                            extractZip(currDownloadLocalFile, activity.getFilesDir() + "/cache/");
                            deleteFile(currDownloadLocalFile);
                        }
                        else {
                            String thisMd5 = currZip.getString("md5");
                            // The declared MD5 is compared with one computed from the downloaded
                            // file before extraction.
                            String thatMd5 = Utils.calcMd5(currZip.getString("local_file"));
                            if(thisMd5.equals(thatMd5)) {
                                if(extractZip(currZip.getString("local_file"), currZip.getString("extract_dest"))) {
                                    //更新 md5 缓存
                                    String[] str = currZip.getString("local_file").split("/");
                                    setFileCachedMd5(str[str.length - 1], thisMd5);
                                    //删除临时的 zip 文件
                                    deleteFile(currZip.getString("local_file"));
                                    //放入成功列表
                                    successZipList.add(currZip);
                                }
                                else {
                                    //md5 校验成功，解压失败，放回队列，稍后重试
                                    zipList.add(currZip);
                                    status = "finished";
                                }
                            }
                            else {
                                //md5 校验失败，放回队列，稍后重试
                                Log.e(TAG, String.format("%s md5 check failed, this_md5 = %s, that_md5 = %s",
                                        currZip.getString("url"), thisMd5, thatMd5));
                                zipList.add(currZip);
                                status = "finished";
                            }
                        }
                    }
                    else if(status.equals("download_failed")
                            || status.equals("extract_failed")) {
                        if(isDownloadingPatch) {
                            status = "patch_download_failed";
                        }
                        else {
                            zipList.add(currZip);
                            status = "finished";
                        }
                    }
                    else if(status.equals("extracted")) {
                        if(!isDownloadingPatch) {
                            Log.e(TAG, "extract succeed");
                            totalLoadedBytes += currZip.getInt("size");
                            loadedBytes = 0;
                            status = "finished";
                        }
                        else {
                            //补丁已解压，记录缓存版本号并继续下载下一个补丁
                            setCacheVersion(toVersion);
                            // Drops every target at or below the version just applied, leaving
                            // only higher ones.
                            removeVersion(toVersion);

                            if(!versionList.isEmpty()) {
                                // Always aims for the highest remaining target first, starting
                                // from the version just applied.
                                currVersionIndex = versionList.size() - 1;
                                downloadPatch(toVersion, versionList.get(currVersionIndex));
                            }
                            else {
                                status = "completed";
                                currZip = null;
                                return;
                            }
                        }
                    }
                    else if(status.equals("patch_list_downloaded")) {
                        currVersionIndex = versionList.size() - 1;
                        isDownloadingPatch = true;
                        downloadPatch(cacheVersion, versionList.get(currVersionIndex));
                    }
                    else if(status.equals("patch_download_success")) {
                        if(!extractZip(currDownloadLocalFile, activity.getFilesDir() + "/cache/")) {
                            status = "extract_patch_error";
                            Log.e(TAG, "status = " + status + ", file = " + currDownloadLocalFile);
                            currZip = null;
                            return;
                        }
                    }
                    else if(status.equals("patch_download_failed")) {
                        // Retries the same patch while the counter is below the CDN count; with
                        // two CDNs it is tried three times (counter 0, 1, 2, the third on the
                        // first CDN again) before falling back.
                        if(currPatch.getInt("download_times", 0) < cdnList.size()) {
                            downloadPatch(fromVersion, toVersion);
                        }
                        else {
                            // Falls back to the next lower target, so a long jump that fails is
                            // replaced by a shorter step.
                            --currVersionIndex;
                            if(currVersionIndex >= 0) {
                                // Reads the persisted version because patches applied earlier in
                                // this run may have moved it.
                                downloadPatch(getCacheVersion(), versionList.get(currVersionIndex));
                            }
                            else {
                                // Records the range that could not be applied so getDownloadInfo
                                // reports it, then stops the thread.
                                fromVersion = getCacheVersion();
                                toVersion = serverVersion;
                                status = "update_error";
                                currZip = null;
                                return;
                            }
                        }
                    }
                    else if(status.equals("finished")) {
                        if(!zipList.isEmpty()) {
                            // Taking from index 0 while failures are appended at the end gives
                            // round-robin retries over the queue.
                            currZip = zipList.remove(0);
                            // At most four attempts per zip; with three CDNs they use CDN indexes
                            // 0, 1, 2 and then 0 again.
                            if(currZip.getInt("download_times") < 4) {
                                downloadFile(cdnList.get(currZip.getInt("download_times") % cdnList.size())
                                        + currZip.getString("url"), currZip.getString("local_file"));
                                // downloadFile returns right away, status is already
                                // "downloading", so the counter is bumped while the request runs.
                                currZip.putInt("download_times", currZip.getInt("download_times") + 1);
                            }
                            else {
                                // Status stays "finished", so the loop goes on with the next
                                // queued zip.
                                errorZipList.add(currZip);
                            }
                        }
                        else{
                            // Any zip that used up its attempts stops the run before any patch
                            // work starts.
                            if(!errorZipList.isEmpty()) {
                                status = "download_zip_error";
                                for(Bundle bundle: errorZipList) {
                                    Log.e(TAG, "status = " + status + ", url="+ bundle.getString("url"));
                                }
                                currZip = null;
                                return;
                            }
                            else {
                                if(!isDownloadingPatch) {
                                    // Switches the meaning of later downloaded, failed and
                                    // extracted states to the patch branches, and makes this block
                                    // run once per thread.
                                    isDownloadingPatch = true;
                                    //下载资源增量包
                                    if(verNumCmp(cacheVersion, serverVersion) < 0) {
                                        requestPatchList();
                                    }
                                    else {
                                        status = "completed";
                                        currZip = null;
                                        return;
                                    }
                                }
                            }
                        }
                    }
                    else {
                        Log.e(TAG, "unknow status " + status);
                        try {
                            Thread.sleep(100);
                        } catch(InterruptedException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        }
                )).start();
    }

    public static void downloadFile(String fileUrl, String localFile) {
        currDownloadFileUrl = fileUrl;
        currDownloadLocalFile = localFile;
        // Set before the request starts so the worker loop waits instead of starting another
        // download.
        status = "downloading";
        RequestParams params = new RequestParams(fileUrl);
        params.setSaveFilePath(localFile);
        // Callbacks run outside the worker thread and share these static fields with it; status is
        // volatile so the loop sees each change.
        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onCancelled(CancelledException arg0) {
                // Cancel and error are treated alike, so retry logic cannot tell them apart.
                status = "download_failed";
            }

            @Override
            public void onError(Throwable throwArg, boolean isOnCallBack) {
                status = "download_failed";
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // Feeds the per-file progress reported by getDownloadInfo.
                loadedBytes = current;
                currFileSizeInBytes = total;
            }

            @Override
            public void onStarted() {
                // Resets the per-file counters and the speed snapshot at the start of each
                // download.
                loadedBytes = 0;
                currFileSizeInBytes = 0;
                lastLoadedBytes = 0;
                lastSnapshotTimeStamp = System.currentTimeMillis();
            }

            @Override
            public void onSuccess(File result) {
                status = "downloaded";
            }

            @Override
            public void onWaiting() {
            }
        });
    }

    private static void downloadPatch(final String from, final String to) {
        fromVersion = from;
        toVersion = to;

        String currPatchUrl = String.format("%s/%s/patchs/%s_%s_%s_android.zip",
                platformTag, toVersion, fromVersion, toVersion, platformTag);
        String currPatchLocalFile = String.format("%s/cache/%s_%s.zip",
                activity.getFilesDir(), fromVersion, toVersion);

        // The same URL again counts as a retry; a new URL starts over at attempt 0.
        if(currPatch.getString("url", "invalid").equals(currPatchUrl)) {
            int times = currPatch.getInt("download_times", -1);
            currPatch.putInt("download_times", times + 1);
        }
        else {
            currPatch.putString("url", currPatchUrl);
            currPatch.putString("local_file", currPatchLocalFile);
            currPatch.putInt("download_times", 0);
        }

        // A "/" is inserted between CDN base and path here, unlike zip downloads, where the zip
        // URL is appended directly.
        downloadFile(cdnList.get(currPatch.getInt("download_times") % cdnList.size())
                + "/" + currPatchUrl, currPatchLocalFile);
    }

    /**
     * Besides returning the outcome, it writes status, which the worker loop reads on its next
     * pass.
     */
    public static boolean extractZip(String zipFile, String dstDir) {
        status = "extracting";
        try {
            _extractZip(zipFile, dstDir);
            status = "extracted";
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }

        status = "extract_failed";
        return false;
    }
    
    /**
     * 在待下载的 zip 列表中查找这个 url 对应的 bundle
     * 
     * @param url
     * @return null 表示没有找到
     */
    final private static Bundle findBundleByUrl(String url) {
        // Searches only the waiting queue; the zip in flight has been removed from it.
        for(Bundle zip : zipList) {
            if(zip.getString("url").equals(url)) {
                return zip;
            }
        }

        return null;
    }

    private static String getCacheVersion() {
        SharedPreferences sp = activity.getSharedPreferences("cache_version", activity.MODE_PRIVATE);
        // Without a stored value the APK's own version is taken as the resource version.
        return sp.getString("cached_version", apkVersion);
    }

    /**
     * @param filename
     * @return 文件对应的缓存的 md5 值，没有则返回 "invalid"
     */
    public static String getCachedFileMd5(String filename) {
        Log.e(TAG, "getCachedFileMd5 filename = " + filename);

        SharedPreferences sp = activity.getSharedPreferences("file_md5_cache", activity.MODE_PRIVATE);
        // Returns the sentinel "invalid" when no MD5 was stored for the name.
        return sp.getString(filename, "invalid");
    }

    /**
     * @return 当前下载信息
     * 
     * Json format
     * {
     * 	 "downloaded": 2,
     *   "failed": 1,
     *   "waiting": 20,
     *   "filename": "abc/def.zip",
     *   "loaded_bytes": 400,
     *   "total_bytes": 1000,
     *   "status": "downloading",
     *   "download_speed": 1000,
     *   "total_file_bytes": 100 * 1000,
     *   "total_loaded_bytes": 2 * 1000
     * }
     */
    public static String getDownloadInfo() {
        // Stays empty if building the JSON fails.
        String info = "";
        JSONObject obj = new JSONObject();
        try {
            obj.put("is_downloading_patch", isDownloadingPatch);
            obj.put("downloaded", successZipList.size());
            obj.put("failed", errorZipList.size());
            obj.put("waiting", zipList.size());
            obj.put("filename", currDownloadFileUrl);
            obj.put("loaded_bytes", loadedBytes);
            obj.put("total_bytes", currFileSizeInBytes);
            obj.put("status", status);
            // Calling this resets the speed snapshot, so each poll also starts a new measuring
            // window.
            obj.put("download_speed", calcDownloadSpeed());
            obj.put("total_file_bytes", totalFileBytes);
            // Adds the bytes of the file in flight to the totals of zips already extracted.
            obj.put("total_loaded_bytes", totalLoadedBytes + loadedBytes);
            obj.put("from_version", fromVersion);
            obj.put("to_version", toVersion);
            info  = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Must run before any other method, since they all read activity for files and preferences.
     */
    public static void init(Activity act) {
        Log.e(TAG, "init log 1");
        activity = act;

        // The verifier passes every check to the default verifier of HttpsURLConnection.
        x.Ext.setDefaultHostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String s, SSLSession sslSession) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
            }
        });

        //初始化 xUtils
        x.Ext.init(activity.getApplication());

        Log.e(TAG, "init log 2");
    }

    /**
     * 如果是第一次初始化 CacheVersion，或者 CacheVersion 版本有问题需要重设，就调用这个函数
     * @param cacheVer
     */
    private static void initCacheVersion(String cacheVer) {
        SharedPreferences sp = activity.getSharedPreferences("cache_version", activity.MODE_PRIVATE);
        // A stored value wins over the argument; the argument is used only on first run.
        cacheVersion = sp.getString("cached_version", cacheVer);
        // "invalid", stored or passed in, is replaced by apkVersion and written back.
        if(cacheVersion.equals("invalid")){
            cacheVersion = apkVersion;
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("cached_version", cacheVersion);
            editor.commit();
        }
    }

    /**
     * 解析 language_upload_version.cfg 文件，每行的格式如下：
     * 		platformTag=版本号1,版本号2,...
     */
    private static ArrayList<String> parsePatchList(String patchList) {
        ArrayList<String> patchs = new ArrayList<String>();

        String[] linesStr = patchList.split("\n");
        for(String line : linesStr) {
            if(!line.isEmpty()) {
                String[] patchLine = line.split("=");
                // Lines with more than one "=" are skipped, and only the first line for this tag
                // is used because of the break.
                if(patchLine.length == 2 && patchLine[0].equals(platformTag)) {
                    String[] patchsArray = patchLine[1].split(",");
                    sortVersionList(patchsArray);
                    for(String v : patchsArray) {
                        if(verNumCmp(v, cacheVersion) > 0
                                && verNumCmp(serverVersion, v) >= 0) {
                            patchs.add(v);
                        }
                    }
                    break;
                }
            }
        }

        // Makes the server version the last target even when the list stops below it.
        if(patchs.size() > 0) {
            if(verNumCmp(patchs.get(patchs.size() - 1), serverVersion) < 0) {
                patchs.add(serverVersion);
            }
        }
        else {
            // Without usable entries the whole update is tried as one direct patch to the server
            // version.
            if(verNumCmp(cacheVersion, serverVersion) < 0){
                patchs.add(serverVersion);
            }
        }

        return patchs;
    }

    /**
     * Relies on versionList being sorted ascending, stopping at the first entry above verStr.
     */
    private static void removeVersion(String verStr) {
        while (!versionList.isEmpty()) {
            if (verNumCmp(versionList.get(0), verStr) <= 0) {
                versionList.remove(0);
            } else {
                return;
            }
        }
    }

    /**
     * Plain GET whose response body is delivered to the callback as a String.
     */
    private static void requestHtml(String url, Callback.ProgressCallback<String> callback) {
        RequestParams params = new RequestParams(url);
        x.http().get(params, callback);
    }

    private static void requestPatchList() {
        status = "downloading_patch_list";

        Callback.ProgressCallback<String> prog = new Callback.ProgressCallback<String>() {
            @Override
            public void onCancelled(CancelledException e) {
                // A cancelled or failed list request falls back to one direct patch to the server
                // version.
                versionList = new ArrayList<String>();
                versionList.add(serverVersion);
                status = "patch_list_downloaded";
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                versionList = new ArrayList<String>();
                versionList.add(serverVersion);
                status = "patch_list_downloaded";
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onSuccess(String result) {
                patchList = result;
                versionList = parsePatchList(patchList);
                status = "patch_list_downloaded";
            }

            @Override
            public void onWaiting() {
            }
        };

        requestHtml(patchsListUrl, prog);
    }

    private static void setCacheVersion(String cacheVer) {
        SharedPreferences sp = activity.getSharedPreferences("cache_version", activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("cached_version", cacheVer);
        // commit writes synchronously on the worker thread, so the version is on disk before the
        // next patch starts.
        editor.commit();
    }

    /**
     * 设置缓存的文件 md5 值
     * @param filename
     * @param md5
     */
    private static void setFileCachedMd5(String filename, String md5) {
        Log.e(TAG, "setFileCachedMd5 filename = " + filename + ", md5 = " + md5);

        SharedPreferences sp = activity.getSharedPreferences("file_md5_cache", activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(filename, md5);
        editor.commit();
    }

    /**
     * In-place ascending bubble sort; only the sign of verNumCmp is used.
     */
    private static void sortVersionList(String[] versionStringArray) {
        for(int i = 0; i < versionStringArray.length; ++i)
        {
            for(int j = 1; j < versionStringArray.length - i; ++j)
            {
                if(UpdateHelper.verNumCmp(versionStringArray[j-1], versionStringArray[j]) > 0) {
                    String tmp = versionStringArray[j];
                    versionStringArray[j] = versionStringArray[j-1];
                    versionStringArray[j-1] = tmp;
                }
            }
        }
    }

    //比较四段版本号：前两段不同时返回 2 / -2，后两段不同时返回 1 / -1，相等返回 0
    private static int verNumCmp(String v1, String v2) {
        // Both strings need at least four dot-separated integers; fewer parts throw
        // ArrayIndexOutOfBoundsException, a non-numeric part throws NumberFormatException, and
        // parts after the fourth are ignored.
        String[] v1Int = v1.split("\\.");
        String[] v2Int = v2.split("\\.");

        for(int i = 0; i < 2; ++i) {
            int v1Int_i = Integer.valueOf(v1Int[i]);
            int v2Int_i = Integer.valueOf(v2Int[i]);

            if(v1Int_i < v2Int_i)
                return -2;
            else if(v1Int_i > v2Int_i)
                return 2;
        }

        for(int i = 2; i < 4; ++i) {
            int v1Int_i = Integer.valueOf(v1Int[i]);
            int v2Int_i = Integer.valueOf(v2Int[i]);

            if(v1Int_i < v2Int_i)
                return -1;
            else if(v1Int_i > v2Int_i)
                return 1;
        }

        return 0;
    }
}
