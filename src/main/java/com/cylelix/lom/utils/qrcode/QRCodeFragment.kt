/*
 * Runs a camera scanner that accepts only QR codes and turns each decoded text into a deeplink.
 * onViewCreated attaches a CodeScanner to the layout's scanner view and hides its auto-focus
 * button. A decoded text goes through placeholder resolution with URL encoding, then the fragment
 * goes back and posts a DeeplinkEvent on the default EventBus. The preview starts in onResume or
 * when the view is tapped, and scanner resources are released in onPause, so codeScanner has to be
 * set in onViewCreated before onResume reads it.
 */
package com.cylelix.lom.utils.qrcode

import android.os.Bundle
import android.view.View
import com.budiyev.android.codescanner.AutoFocusMode
import com.budiyev.android.codescanner.CodeScanner
import com.budiyev.android.codescanner.CodeScannerView
import com.budiyev.android.codescanner.DecodeCallback
import com.budiyev.android.codescanner.ErrorCallback
import com.google.zxing.BarcodeFormat
import com.cylelix.lom.AbstractFragment
import com.cylelix.lom.R
import com.cylelix.lom.events.DeeplinkEvent
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.StringUtils
import org.greenrobot.eventbus.EventBus

class QRCodeFragment : AbstractFragment() {

    private lateinit var codeScanner: CodeScanner

    companion object {
        fun newInstance(): QRCodeFragment {
            return QRCodeFragment()
        }

        const val TAG = "javaClass"
    }

    override fun getLayoutResource(): Int =
        R.layout.fragment_qrcode

    override fun configureStyle() {
        TODO("not implemented")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        val activity = requireActivity()
        codeScanner = CodeScanner(activity, requireView().findViewById(R.id.scannerView))
        codeScanner.formats = listOf(BarcodeFormat.QR_CODE)
        codeScanner.isAutoFocusEnabled = false
        codeScanner.autoFocusMode = AutoFocusMode.SAFE
        requireView().findViewById<CodeScannerView>(R.id.scannerView).isAutoFocusButtonVisible = false
        requireView().findViewById<CodeScannerView>(R.id.scannerView).isFlashButtonVisible = true
        // The callback work is moved to the UI thread with runOnUiThread before resolving the text
        // and navigating.
        codeScanner.decodeCallback = DecodeCallback {
            activity.runOnUiThread {
                StringUtils.resolvePlaceholdersAsync(activity, it.text, null, null, StringUtils.EscapingMethod.URLEncode, false) { string, _ ->
                    NavigationUtils.goBack()
                    EventBus.getDefault().post(DeeplinkEvent(string))
                }
            }
        }
        codeScanner.errorCallback = ErrorCallback {
            // Scanner errors are only printed, so the screen stays open and the preview can be
            // restarted by tapping.
            activity.runOnUiThread { it.printStackTrace() }
        }

        requireView().findViewById<CodeScannerView>(R.id.scannerView).setOnClickListener {
            codeScanner.startPreview()
        }
    }

    override fun onResume() {
        super.onResume()
        codeScanner.startPreview()
    }

    override fun onPause() {
        // Resources are released before super.onPause, and the preview is restarted in onResume
        // when the fragment comes back.
        codeScanner.releaseResources()
        super.onPause()
    }
}
