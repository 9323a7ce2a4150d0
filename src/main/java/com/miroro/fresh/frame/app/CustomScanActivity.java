/*
 * Replaces the zxing capture screen's content with a layout that adds a title bar and a back
 * button, then returns the layout's DecoratedBarcodeView so CaptureActivity can run the scan and
 * report the result through setResult.
 */
package com.miroro.fresh.frame.app;

import android.view.View;
import android.widget.TextView;

import com.journeyapps.barcodescanner.CaptureActivity;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.miroro.fresh.R;

/**
 * 扫一扫：zxing扫码界面加上标题栏，结果按zxing的方式通过setResult返回
 */
public class CustomScanActivity extends CaptureActivity {

    @Override
    protected DecoratedBarcodeView initializeContent() {
        setContentView(R.layout.activity_custom_scan);
        ((TextView) findViewById(R.id.title)).setText("扫一扫");
        findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes without calling setResult, so the caller receives the default cancelled
                // result.
                finish();
            }
        });
        // The layout must contain a view with id zxing_barcode_scanner, because the returned view
        // is the one the base class scans with.
        DecoratedBarcodeView barcodeView = (DecoratedBarcodeView) findViewById(R.id.zxing_barcode_scanner);
        barcodeView.setStatusText("将二维码放入框内，即可自动扫描");
        return barcodeView;
    }
}
