/*
 * Defers showing a dialog fragment through a Handler message, so repeated show calls before the
 * message runs collapse into one. When the message arrives, the dialog is shown only if it is not
 * already added and the manager has not saved its state.
 */
package com.lorderel.LorderelStudent.base;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.lang.ref.WeakReference;

public abstract class BaseDialogFragment extends DialogFragment {

    private static final int MSG_QUERY_ADDED_STATE = 1;

    /**
     * The no-argument Handler constructor binds to the creating thread's Looper, so instances must
     * be built on a thread that has one.
     */
    private MyHandler myHandler = new MyHandler(this);
    private String mTag;
    private FragmentManager mFragmentManager;

    @Override
    public void show(FragmentManager manager, String tag) {
        // A pending message means a show is already queued; later calls are dropped, keeping the
        // first manager and tag.
        if (myHandler.hasMessages(MSG_QUERY_ADDED_STATE)) {
            return;
        }
        mFragmentManager = manager;
        mTag = tag;
        Message.obtain(myHandler, MSG_QUERY_ADDED_STATE).sendToTarget();
    }

    private void realShow() {
        if (!isAdded()) {
            // super.show commits a transaction, which throws after the manager has saved state;
            // such shows are skipped silently.
            if (mFragmentManager != null && !mFragmentManager.isStateSaved()) {
                super.show(mFragmentManager, mTag);
            }
        }
    }

    /**
     * This overload passes straight through without the queueing or added-state checks.
     */
    @Deprecated
    @Override
    public int show(FragmentTransaction transaction, String tag) {
        return super.show(transaction, tag);
    }

    /**
     * Holds the fragment weakly so a queued message does not keep a discarded fragment alive; a
     * collected fragment's message is ignored.
     */
    static class MyHandler extends Handler {

        WeakReference<BaseDialogFragment> mWeakReference;

        public MyHandler(BaseDialogFragment dialogFragment) {
            mWeakReference = new WeakReference<>(dialogFragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            BaseDialogFragment dialogFragment = mWeakReference.get();
            if (dialogFragment != null && msg.what == MSG_QUERY_ADDED_STATE) {
                dialogFragment.realShow();
            }
        }
    }
}
