/*
 * Runs the main screen of the app: four bottom tabs, work done once at start-up, and the handling
 * of scanned QR codes. The setup hooks build the helpers, register the tab fragments with a
 * FragmentBuilder and tie the radio group to it. initData does the start-up work: it receives a
 * model opened from a link, copies and unpacks the bundled zip on a background thread, caches the
 * user info, opens the notice dialog and starts the version check. onActivityResult sorts scanned
 * text into a model link, a file hash or a web page. SharedPrefHelper keys carry state between
 * this activity, MineFragment and later launches.
 */
package com.android.spiderscan.activity.main;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.spiderscan.R;
import com.android.spiderscan.activity.helper.FileModelHelper;
import com.android.spiderscan.activity.helper.ScanQrHelper;
import com.android.spiderscan.activity.helper.VersionHelper;
import com.android.spiderscan.activity.login.MessageDialogActivity;
import com.android.spiderscan.activity.mine.WebViewActivity;
import com.android.spiderscan.common.base.BaseApplication;
import com.android.spiderscan.common.base.BaseFragmentActivity;
import com.android.spiderscan.common.helper.ActivityStackHelper;
import com.android.spiderscan.common.helper.FragmentBuilder;
import com.android.spiderscan.common.helper.SharedPrefHelper;
import com.android.spiderscan.common.helper.UIHelper;
import com.android.spiderscan.common.helper.ZipHelper;
import com.android.spiderscan.mvp.BaseView;
import com.android.spiderscan.mvp.entity.BaseEntity;
import com.android.spiderscan.mvp.entity.UserInfoEntity;
import com.android.spiderscan.mvp.presenter.UserPresenter;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.socialize.UMShareAPI;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * <p>Description:[主页，当点击链接打开该应用，自动跳到手机文件列表中]</p>
 *
 */
public class MainActivity extends BaseFragmentActivity {
    /**
     * Time in milliseconds of the last back press that showed the exit toast. Because it starts at
     * 0, the first press is always outside the 1800 ms window.
     */
    private long mFirstTime = 0;

    /**
     * Holds the four tab fragments registered in initFragments; the tab listener switches among
     * them by the index read from each button's tag.
     */
    private FragmentBuilder mFragmentBuilder;
    @BindView(R.id.main_tab_rg_menu)
    RadioGroup mainTabRgMenu;

    private ScanQrHelper mScanQrHelper;
    private UserPresenter mUserPresenter;
    private FileModelHelper mFileModelHelper;
    /**
     * Assigned only in initData, while onActivityResult and onDestroy call it directly, so both
     * rely on initData having run first.
     */
    private VersionHelper mVersionHelper;

    //<editor-fold desc="加载 布局文件、ID值">
    @Override
    protected void bindLayoutId() {
        setContentView(R.layout.activity_main);

        mScanQrHelper = new ScanQrHelper(this);
        mUserPresenter = new UserPresenter(this, null);
        mFileModelHelper = new FileModelHelper(this);
    }

    @Override
    protected void bindViewId() {
        ButterKnife.bind(this);
    }
    //</editor-fold>

    //<editor-fold desc="初始化 Fragement">
    @Override
    protected void initFragments() {
        mFragmentBuilder = new FragmentBuilder(this, R.id.main_tab_content);
        mFragmentBuilder.registerFragement("首页", new HomeFragment());
        mFragmentBuilder.registerFragement("文件", new FileFragment());
        mFragmentBuilder.registerFragement("离线", new UnlineFragment());
        mFragmentBuilder.registerFragement("我的", new MineFragment());

        ((RadioButton) mainTabRgMenu.getChildAt(0)).setChecked(true);
    }
    //</editor-fold>

    //<editor-fold desc="初始化 数据">
    @Override
    protected void initData() {
        //<editor-fold desc="1、点击链接打开，传递相关模型信息，并在手机文件中展示">
        boolean isOpenFile = (boolean) SharedPrefHelper.getParameter(this, "IsClickLink", false);
        // When IsClickLink is true, both flags are reset to false before the stored ModelHash is
        // received, so a later start of this activity does not receive the same hash again.
        if (isOpenFile) {
            SharedPrefHelper.setParameter(this, "IsClickFile", false);
            SharedPrefHelper.setParameter(this, "IsClickLink", false);

            String hash = (String) SharedPrefHelper.getParameter(this, "ModelHash", "");
            mFileModelHelper.doReceiveFile(hash);
        }

        //</editor-fold>

        //<editor-fold desc="2、处理其他动作">
        //<editor-fold desc="1 att：拷贝文件">
        copyFileToSDCard();
        //</editor-fold>

        //<editor-fold desc="2 att：获取用户信息">
        mUserPresenter.getUserInfo(new BaseView() {
            @Override
            public void onSuccess(BaseEntity baseEntity) {
                // Later code reads this cached entity back under the same key: the scan-link
                // branch below and MineFragment.initData. Both depend on this call having
                // succeeded at least once.
                UserInfoEntity userInfoEntity = (UserInfoEntity) baseEntity;
                SharedPrefHelper.saveObject(MainActivity.this, "UserInfoEntity", userInfoEntity);

                // Registers the user id as a push alias of type "Android". The result callback is
                // empty, so a failed registration is not reported.
                PushAgent mPushAgent = PushAgent.getInstance(MainActivity.this);
                mPushAgent.addAlias(userInfoEntity.getItem().getUserId(), "Android", new UTrack.ICallBack() {
                    @Override
                    public void onMessage(boolean isSuccess, String message) {
                    }
                });
            }

            @Override
            public void onError(String message) {

            }
        });
        //</editor-fold>

        //<editor-fold desc="3 att：弹出公告">
        startActivity(new Intent(this, MessageDialogActivity.class));
        //</editor-fold>

        //<editor-fold desc="4 att：检查新版本">
        mVersionHelper = new VersionHelper(this);
        mVersionHelper.checkVersionInfo();
        //</editor-fold>
        //</editor-fold>
    }
    //</editor-fold>

    //<editor-fold desc="添加 事件监听器">
    @Override
    protected void bindListener() {
        mainTabRgMenu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int index) {
                // The second argument is the id of the checked button, so findViewById returns
                // that button. Its tag must be a numeric string, because it is parsed into the
                // fragment index; a missing or non-numeric tag throws.
                RadioButton rb = (RadioButton) findViewById(index);
                mFragmentBuilder.switchFragment(Integer.parseInt((String) rb.getTag()));
            }
        });
    }
    //</editor-fold>

    //<editor-fold desc="事件监听">
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The share API and the version helper see every result first, whatever its request or
        // result code, before the scan handling below runs.
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        mVersionHelper.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK) {//没有做任何扫描

        } else {
            // Only results with request code 1000 that carry a data intent are parsed. The scanned
            // text arrives in the codedContent extra.
            if (requestCode == 1000 && data != null) {//如果是扫描二维码
                try {
                    //<editor-fold desc="1、获取二维码，并解析">
                    String result = data.getStringExtra("codedContent");

                    // The order of these checks matters. Any text with a parameter named t
                    // ("?t=" or "&t=") takes the link branch before "hash=" or "http" are tested;
                    // a web address with "at=" does not.
                    if (result.contains("?t=") || result.contains("&t=")) {//可能是链接
                        // This takes the text after the first "?t=" or "&t=", up to any second one:
                        // "x?t=ab" gives "ab". For "x?t=", split drops the trailing empty piece, so
                        // index 1 throws and the catch shows the toast.
                        String linkid = result.split("[?&]t=")[1];
                        // The user id comes from the entity cached by the user-info callback in
                        // initData. If getObject returns null because nothing is cached, the
                        // chained call throws and the catch shows the unsupported-content toast.
                        UserInfoEntity userInfoEntity = (UserInfoEntity) SharedPrefHelper.
                                getObject(this, "UserInfoEntity", UserInfoEntity.class);
                        String userId = userInfoEntity.getItem().getUserId();

                        mScanQrHelper.jumpToLinkModelActivity(userId, linkid);
                    } else if (result.contains("hash=")) {//手机端展示文件
                        String hash = "";
                        if (result.contains("&pwd=")) {
                            int begin = result.indexOf("hash=");
                            int end = result.indexOf("&pwd=");

                            // The +5 skips the five characters of "hash=". For
                            // "v?hash=abc&pwd=12", begin points at "hash=" and the hash is "abc".
                            // If "&pwd=" came before "hash=", end would be below begin+5,
                            // substring would throw and the catch would handle it.
                            hash = result.substring(begin + 5, end);
                        } else {
                            int begin = result.indexOf("hash=");

                            // Without a password the hash runs to the end of the text, so
                            // "v?hash=abc&x=1" yields "abc&x=1".
                            hash = result.substring(begin + 5);
                        }

                        mFileModelHelper.doReceiveFile(hash);
                    } else if (result.startsWith("http")) {//是否是网页
                        boolean isAddToken = false;

                        // The startsWith test is case-sensitive, but the scheme and host checks
                        // below ignore case. The token flag is set only for http or https
                        // addresses on one of the four listed hosts. Any other address still opens
                        // in the web view, just without the token flag.
                        Uri uri = Uri.parse(result);
                        String scheme = uri.getScheme();
                        String host = uri.getHost();
                        if (host != null && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                                && (host.equalsIgnoreCase("www.alpha.example") || host.equalsIgnoreCase("www.beta.example")
                                || host.equalsIgnoreCase("www.gamma.example") || host.equalsIgnoreCase("a.gamma.example"))) {//是否是域名
                            isAddToken = true;
                        }

                        Intent intent = new Intent(this, WebViewActivity.class);
                        intent.putExtra("Url", result);
                        intent.putExtra("IsAddToken", isAddToken);
                        startActivity(intent);
                    } else {
                        UIHelper.showLongToast(this, "暂不支持打开扫描内容");
                    }
                    //</editor-fold>
                } catch (Exception e) {
                    // Any exception while parsing or launching lands here and shows the same toast
                    // as unrecognised text. One example is a null codedContent extra, which makes
                    // contains throw.
                    UIHelper.showLongToast(this, "暂不支持打开扫描内容");
                }
            }
        }
    }
    //</editor-fold>

    //<editor-fold desc="拷贝文件与Js包到指定目录下">
    private void copyFileToSDCard() {
        // The root is the application's absolute path plus its file folder name. mkdir creates
        // only that last level, so the parent must already exist.
        final String fileRootPath = BaseApplication.getInstance().getAbsolutePath() + "/"
                + BaseApplication.getInstance().getFileFolder();

        File fileRoot = new File(fileRootPath);
        if (!fileRoot.exists()) {
            fileRoot.mkdir();
        }

        File zipFile = new File(fileRootPath + "/file.zip");
        // The copy is skipped only when the flag is set and file.zip is still on disk. If the zip
        // is deleted, or an earlier run threw before setting the flag, the next start copies and
        // unpacks again.
        boolean isUpdate = (boolean) SharedPrefHelper.getParameter(this, "IsZipFileUpdate", false);
        if (isUpdate && zipFile.exists()) {
            return;
        }

        // Copying and unzipping run on a new thread, so initData goes on at once. The flag is
        // written only at the end of a run that threw nothing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream ins = null;
                FileOutputStream fos = null;
                try {
                    //<editor-fold desc="1、获取资产 和 创建文件">
                    ins = getAssets().open("file.zip");
                    fos = new FileOutputStream(zipFile);
                    //</editor-fold>

                    //<editor-fold desc="2、读取和输出文件">
                    byte[] buffer = new byte[10];
                    int count = 0;

                    // The asset is read into memory 10 bytes per read, then written to file.zip in
                    // one call.
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    while ((count = ins.read(buffer)) != -1) {
                        bos.write(buffer, 0, count);
                    }

                    fos.write(bos.toByteArray());
                    //</editor-fold>

                    //<editor-fold desc="3、关闭流">
                    bos.close();
                    ins.close();

                    fos.flush();
                    fos.close();
                    //</editor-fold>

                    //<editor-fold desc="4、解压文件">
                    if (zipFile.exists()) {
                        String js_file_path = fileRootPath + "/file/js";

                        File js_file = new File(js_file_path);
                        // Only entries directly inside file/js are deleted. File.delete does not
                        // remove a non-empty subdirectory, so any nested folder with content
                        // stays.
                        if (js_file.exists() && js_file.isDirectory() && js_file.listFiles() != null
                                && js_file.listFiles().length > 0) {
                            for (File subFile : js_file.listFiles()) {
                                subFile.delete();
                            }
                        }

                        // Unpacks into the file/ folder under the root, which is the parent of the
                        // js folder cleared above.
                        ZipHelper.unZipFolder(fileRootPath + "/" + "file.zip", fileRootPath + "/file/");
                    }
                    //</editor-fold>

                    SharedPrefHelper.setParameter(MainActivity.this, "IsZipFileUpdate", true);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // On success the streams were already closed above. These closes cover an
                    // exception thrown before that point, and errors from closing again are
                    // ignored.
                    try {
                        if (ins != null) {
                            ins.close();
                        }
                    } catch (Exception ignored) {
                    }
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        }).start();
    }
    //</editor-fold>

    //<editor-fold desc="资源管理">
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mVersionHelper.onDestroy();
    }
    //</editor-fold>

    //<editor-fold desc="监听键盘">
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Only the first event of a held back key is consumed. Repeats and all other keys go
            // to the default handling.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                exitProgrames();

                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }
    //</editor-fold>

    //<editor-fold desc="退出程序">
    public void exitProgrames() {
        // Example: a press at time T shows the toast and stores T. A second press before T+1800 ms
        // finishes this activity and exits the app, while one at T+2000 ms shows the toast again
        // and restarts the window.
        if ((System.currentTimeMillis() - mFirstTime) > 1800) {
            UIHelper.showToast(MainActivity.this, "再按一次退出程序！");
            mFirstTime = System.currentTimeMillis();
        } else {
            this.finish();
            ActivityStackHelper.getAppManager().AppExit(this);
        }
    }
    //</editor-fold>
}
