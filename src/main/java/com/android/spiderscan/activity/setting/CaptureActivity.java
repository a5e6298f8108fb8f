/*
 * Polls frames while the screen is in the foreground, decodes each one with a ZXing reader limited
 * to QR codes, and returns the first decoded text to the caller as the "codedContent" extra with
 * RESULT_OK. onResume posts a decode runnable on a Handler and onPause removes it. Each failed
 * attempt re-posts the runnable FRAME_INTERVAL later, so decoding is a self-rescheduling loop and
 * not a dedicated thread. The reader is set up once in bindLayoutId and reused for every frame,
 * and its state is reset after each try.
 */
package com.android.spiderscan.activity.setting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.spiderscan.R;
import com.android.spiderscan.common.base.BaseActivity;
import com.android.spiderscan.common.listener.OnMultiClickListener;
import com.android.spiderscan.common.utils.StatusBarUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.yzq.zxinglibrary.view.ViewfinderView;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * 扫一扫：不断从取景画面（CameraFrames）取帧解码，解出二维码后把内容放在"codedContent"里返回
 */
public class CaptureActivity extends BaseActivity {

    /**
     * 两次取帧的间隔（毫秒）
     */
    private static final long FRAME_INTERVAL = 200;

    @BindView(R.id.common_btn_back)
    ImageButton mCommonBtnBack;
    @BindView(R.id.common_txt_title)
    TextView mCommonTxtTitle;
    @BindView(R.id.preview_view)
    SurfaceView previewView;
    @BindView(R.id.viewfinder_view)
    ViewfinderView viewfinderView;

    /**
     * Set up in bindLayoutId with QR-only hints. decode uses it for every frame and resets it
     * after each one.
     */
    private MultiFormatReader mMultiFormatReader;
    /**
     * Created with the activity. onResume and onPause add and remove the same runnable on it, so
     * the loop runs on that Handler's thread.
     */
    private Handler mHandler = new Handler();
    private Runnable mDecodeRunnable = new Runnable() {
        @Override
        public void run() {
            // A null frame and a failed decode both yield null, so both fall through to the retry
            // branch.
            String text = decode(CameraFrames.nextFrame());
            if (text != null) {
                Intent data = new Intent();
                data.putExtra("codedContent", text);
                // The result is set before finish so the caller gets RESULT_OK with the text. No
                // further post is made on this path, which ends the loop.
                setResult(RESULT_OK, data);
                finish();
            } else {
                // 没解出来就等下一帧
                mHandler.postDelayed(this, FRAME_INTERVAL);
            }
        }
    };

    @Override
    protected void bindLayoutId() {
        StatusBarUtil.setStatusBar(this, R.color.white, false);
        setContentView(R.layout.activity_capture);

        // Only QR_CODE is tried, text is read as UTF-8, and TRY_HARDER makes the reader spend more
        // time searching each frame.
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        mMultiFormatReader = new MultiFormatReader();
        mMultiFormatReader.setHints(hints);
    }

    @Override
    protected void bindViewId() {
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        mCommonTxtTitle.setText("扫一扫");
    }

    @Override
    protected void bindListener() {
        mCommonBtnBack.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 界面可见时才取帧解码
        mHandler.removeCallbacks(mDecodeRunnable);
        mHandler.post(mDecodeRunnable);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mHandler.removeCallbacks(mDecodeRunnable);
    }

    /**
     * 解码一帧画面，解不出或没有画面时返回null
     */
    private String decode(Bitmap frame) {
        if (frame == null) {
            return null;
        }
        int width = frame.getWidth();
        int height = frame.getHeight();
        // One ARGB int per pixel in row-major order with stride width. For example, a 640x480
        // frame needs 307200 ints.
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        // RGBLuminanceSource turns the ARGB pixels into greyscale, and HybridBinarizer thresholds
        // that into the black and white matrix the reader scans.
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            // decodeWithState uses the hints set once on the reader instead of passing them on
            // each call.
            Result result = mMultiFormatReader.decodeWithState(binaryBitmap);
            return result.getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            // Runs on success and on failure, clearing the reader's state before the next frame.
            mMultiFormatReader.reset();
        }
    }
}
