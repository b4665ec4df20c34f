/*
 * Wraps FingerprintManager so that a missing service or permission shows up as "not supported" or
 * as an error, not as a thrown exception. setFingerprintManager stores the listener and starts one
 * authentication guarded by a CancellationSignal. mCallback passes the platform callbacks on to
 * that listener and counts failures in mFailedTimes. cancel stops the current authentication, and
 * onDestroy also drops the listener so that later callbacks reach no one.
 */
package com.torrovex.launcher.locker;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

/**
 * Fingerprint unlock over the platform FingerprintManager: reports the outcome of one
 * authentication to an IFingerprintResultListener.
 */
@TargetApi(Build.VERSION_CODES.M)
public class FingerprintCore {

    public interface IFingerprintResultListener {
        void onAuthenticateError();

        void onAuthenticateFailed(int failerNum);

        void onAuthenticateSuccess();

        void onStartAuthenticateResult();
    }

    private final FingerprintManager mFingerprintManager;
    private IFingerprintResultListener mListener;
    private CancellationSignal mCancellationSignal;
    private int mFailedTimes;

    private final FingerprintManager.AuthenticationCallback mCallback = new FingerprintManager.AuthenticationCallback() {
        @Override
        public void onAuthenticationError(int errorCode, CharSequence errString) {
            // Cancellation errors, including the one after cancel() below, are not passed on;
            // every other error code reaches the listener.
            if (errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                return;
            }
            if (mListener != null) {
                mListener.onAuthenticateError();
            }
        }

        @Override
        public void onAuthenticationFailed() {
            // The listener is told the number of failures before this one: 0 on the first.
            if (mListener != null) {
                mListener.onAuthenticateFailed(mFailedTimes);
            }
            // The count keeps growing across failures, and across restarted authentications, until
            // a success resets it. The third failure in a row reports 2.
            mFailedTimes++;
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
            mFailedTimes = 0;
            if (mListener != null) {
                mListener.onAuthenticateSuccess();
            }
        }
    };

    public FingerprintCore(Context context) {
        FingerprintManager manager = null;
        try {
            // Any exception from the lookup leaves the manager null, which isSupport then reports
            // as false.
            manager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        } catch (Exception ignored) {
        }
        mFingerprintManager = manager;
    }

    public boolean isSupport() {
        try {
            // A SecurityException, for example when the fingerprint permission is missing, counts
            // as no hardware.
            return mFingerprintManager != null && mFingerprintManager.isHardwareDetected();
        } catch (SecurityException e) {
            return false;
        }
    }

    public boolean isHasEnrolledFingerprints() {
        try {
            // A SecurityException counts as nothing enrolled.
            return mFingerprintManager != null && mFingerprintManager.hasEnrolledFingerprints();
        } catch (SecurityException e) {
            return false;
        }
    }

    /** Sets the listener and starts listening for a finger, when one is enrolled. */
    public void setFingerprintManager(IFingerprintResultListener listener) {
        mListener = listener;
        // When unsupported or nothing is enrolled, the listener is still stored but is not called.
        if (!isSupport() || !isHasEnrolledFingerprints()) {
            return;
        }
        // Cancelling first keeps only one authentication running. The old one's cancellation error
        // is ignored by mCallback.
        cancel();
        mCancellationSignal = new CancellationSignal();
        try {
            // No crypto object, flags 0 and no handler are passed.
            mFingerprintManager.authenticate(null, mCancellationSignal, 0, mCallback, null);
            // The start is reported only when authenticate returned without a SecurityException.
            listener.onStartAuthenticateResult();
        } catch (SecurityException e) {
            listener.onAuthenticateError();
        }
    }

    private void cancel() {
        if (mCancellationSignal != null) {
            mCancellationSignal.cancel();
            mCancellationSignal = null;
        }
    }

    public void onDestroy() {
        cancel();
        mListener = null;
    }
}
