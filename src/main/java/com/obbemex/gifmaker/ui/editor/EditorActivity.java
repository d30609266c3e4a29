/*
 * Drives the editor screen. It loads the shared frame timeline, places the preview fragment in one
 * container and the fragment of the current EditorPage in the other, and maps the toolbar's back,
 * done, undo and redo buttons onto that page. Setup in onCreate runs in a fixed order:
 * AppComponent starts before setupView, which needs its fragment, and setupView stops early and
 * finishes the activity when the timeline is empty. On page 100 the done button opens
 * ExportSettingDialog, whose choice runs a Converter on an io thread behind ProgressDialog and
 * hands the result to ShareActivity. Undo and redo are gated by the undo_redo purchase, which is
 * offered through a PromoDialog and bought with PurchaseHelper.
 */
package com.obbemex.gifmaker.ui.editor;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.billingclient.api.Purchase;
import com.obbemex.gifmaker.MvpApp;
import com.obbemex.gifmaker.R;
import com.obbemex.gifmaker.util.Logger;
import com.obbemex.gifmaker.dialog.DialogListener;
import com.obbemex.gifmaker.dialog.PromoDialog;
import com.obbemex.gifmaker.prefs.PreferenceStore;
import com.obbemex.gifmaker.core.AppComponent;
import com.obbemex.gifmaker.editing.page.EditorPage;
import com.obbemex.gifmaker.external.ads.listener.BannerAd;
import com.obbemex.gifmaker.external.billing.PurchaseHelper;
import com.obbemex.gifmaker.external.billing.PurchaseListener;
import com.obbemex.gifmaker.external.dialog.ExportSettingDialog;
import com.obbemex.gifmaker.external.dialog.ProgressDialog;
import com.obbemex.gifmaker.task.TaskHistory;
import com.obbemex.gifmaker.ui.base.BaseActivity;
import com.obbemex.gifmaker.ui.editor.export.Converter;
import com.obbemex.gifmaker.ui.editor.export.ConverterFactory;
import com.obbemex.gifmaker.ui.editor.fragment.EditorFragment;
import com.obbemex.gifmaker.ui.editor.fragment.effect.EffectManager;
import com.obbemex.gifmaker.ui.editor.fragment.sticker.StickerManager;
import com.obbemex.gifmaker.ui.editor.fragment.sticker.draw.DrawFormatFragment;
import com.obbemex.gifmaker.ui.editor.model.ExportSettings;
import com.obbemex.gifmaker.ui.editor.model.FrameTimeline;
import com.obbemex.gifmaker.ui.gallery.anim.ResizeAnimation;
import com.obbemex.gifmaker.ui.share.ShareActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class EditorActivity extends BaseActivity implements
        DialogInterface.OnCancelListener,
        Animation.AnimationListener,
        DialogListener,
        AppComponent.PageListener,
        PurchaseListener,
        ExportSettingDialog.Listener,
        TaskHistory.HistoryListener,
        Converter.Listener {

    @BindView(R.id.containerGIF)
    FrameLayout mPreviewContainer;

    @BindView(R.id.containerEditor)
    FrameLayout mEditorContainer;

    @BindView(R.id.toolbar_done)
    ImageView mToolbarDone;

    @BindView(R.id.toolbar_back)
    ImageView mToolbarBack;

    @BindView(R.id.toolbar_title)
    TextView mToolbarTitle;

    @BindView(R.id.toolbar_redo)
    ImageView redoButton;

    @BindView(R.id.toolbar_undo)
    ImageView undoButton;

    @BindView(R.id.adContainer)
    ViewGroup mAdContainer;

    /**
     * Taken from EditorSession; loadFrameList only checks that it holds at least one frame.
     */
    private FrameTimeline frameSequence;
    /**
     * The last expand toggle that was clicked; onPageSelected reuses it to collapse the editor
     * before switching page.
     */
    View expandButton;
    /**
     * A page chosen while the editor was expanded, held until onAnimationEnd replays
     * onPageSelected with it.
     */
    EditorPage pendingPage;
    private EditorPage currentPage;

    // for export
    private Converter converter;
    /**
     * Created in setupExportDialog; onResume and onPause forward to it, and export progress,
     * cancel and result all pass through it.
     */
    private ProgressDialog progressDialog;
    /**
     * Handle of the running export, captured in onSubscribe so that onCancel can dispose it.
     */
    private Disposable exportTask;

    // editor components
    private AppComponent gifManager;
    private TaskHistory undoRedoHistory;
    private PreferenceStore appPrefs = MvpApp.getInstance().getPreferenceStore();
    private ExportSettingDialog exportDialog;
    /**
     * True while mEditorContainer is grown; every onExpandClick flips it, and loadFrameList resets
     * it to false.
     */
    private boolean isExpanded;

    /**
     * Offers the undo_redo purchase. Undo and redo taps show it until that purchase is made, and
     * its buttons come back through onPositiveClicked.
     */
    private PromoDialog undoDialog;
    private PurchaseHelper purchaseHelper;
    private int defaultSelection = 0;
    private int defaultIndex = 0;

    /**
     * Order matters here. AppComponent must be started with this activity as its page listener
     * before setupView, because setupExportDialog puts AppComponent's fragment into the preview
     * container and selects page 100 on it.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_editor);
        ButterKnife.bind(this);
        gifManager = AppComponent.getInstance();
        gifManager.setPageListener(this);

        // reset and restart
        gifManager.start();
        // Stickers left from an earlier session are dropped before the editor is built.
        StickerManager.getInstance().reset();
        setupViews();
        setupView();
        loadEditorAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        progressDialog.resume();
    }

    @Override
    protected void onPause() {
        progressDialog.pause();
        super.onPause();
    }

    /**
     * The toolbar back button and the system back key both end up here. On page 100 the activity
     * closes; on any other page, that page's fragment decides what going back means.
     */
    void onFinished() {
        if (currentPage.getPageId() == 100) {
            finish();
        } else {
            currentPage.getFragment().handleBack();
        }
    }

    /**
     * History and billing are set up before the frame check. That way onDestroy, which always
     * clears the history listener, still finds a history when an empty timeline finishes the
     * activity early.
     */
    @Override
    protected void setupView() {
        setupUndoRedoHistory();
        configBilling();
        if (!loadFrameList()) {
            return;
        }
        setupToolbar();
        setupExportDialog();
        bindUndoRedoLayout();
    }

    private void setupUndoRedoHistory() {
        undoRedoHistory = TaskHistory.getInstance();
        undoRedoHistory.clear();
        undoRedoHistory.setListener(this);
    }

    private void configBilling() {
        purchaseHelper = new PurchaseHelper(this, this);
    }

    private boolean loadFrameList() {
        isExpanded = false;
        frameSequence = EditorSession.getInstance().getFrameList();

        // An empty timeline (a count of 0) cannot be edited. The user gets a toast, the activity
        // finishes, and the false return makes setupView skip the toolbar, export and undo setup.
        if (frameSequence.getFrameCount() <= 0) {
            Toast.makeText(this, R.string.app_error_common, Toast.LENGTH_SHORT).show();
            finish();
            return false;
        }
        return true;
    }

    private void setupToolbar() {
        mToolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFinished();
            }
        });
    }

    private void setupViews() {

    }

    private void setupExportDialog() {
        EffectManager.getInstance().reset();
        // Effects are reset and the preview fragment is attached before page 100 is selected.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.containerGIF, gifManager.getFragment())
                .commit();

        // reset to default preview player
        gifManager.setPage(100);
        // Cancelling this dialog reaches onCancel, which stops the export.
        progressDialog = new ProgressDialog(this,
                getString(R.string.app_common_label_saving), 100, 1);
        progressDialog.getDialog().setOnCancelListener(this);
        exportDialog = new ExportSettingDialog(this);
        exportDialog.setListener(this);
    }

    private void bindUndoRedoLayout() {
        undoButton.setVisibility(View.VISIBLE);
        redoButton.setVisibility(View.VISIBLE);
        // With undo_redo bought, both buttons start greyed out, because the history was just
        // cleared. Without the purchase they stay enabled, so a tap reaches undoClick or redoClick
        // and shows the promo dialog.
        boolean isUnlocked = appPrefs.isPurchased("undo_redo");
        setToolbarButtonDisabled(undoButton, isUnlocked);
        setToolbarButtonDisabled(redoButton, isUnlocked);
        mPreviewContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // only a new size needs it: the refresh itself lays the preview out again
                if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                    AppComponent.getInstance().getFragment().refreshLayout();
                }
            }
        });
        undoDialog = new PromoDialog(this, getString(R.string.app_dialog_undo_title),
                getString(R.string.app_dialog_undo_message),
                getString(R.string.app_dialog_undo_negative),
                getString(R.string.app_dialog_undo_positive), this);
    }

    private void loadEditorAd() {
        // The banner loads only when the PREF_BANNER_EDITOR_AD preference is true; it defaults to
        // false.
        if (!appPrefs.getBoolean("PREF_BANNER_EDITOR_AD", false)) {
            return;
        }
        BannerAd.load(mAdContainer,
                "YOUR_FACEBOOK_PLACEMENT_ID",
                "YOUR_ADMOB_AD_UNIT_ID",
                1,
                null);
    }

    @Override
    protected void onStop() {
        // Playback pauses whenever the screen stops being visible.
        gifManager.getPlayer().pause();
        Logger.logInfo("onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // AppComponent and TaskHistory are singletons that outlive this activity. Their listeners
        // are nulled here so they stop calling back into a destroyed screen.
        gifManager.getFragment().release();
        gifManager.setPageListener(null);
        undoRedoHistory.setListener(null);
        Logger.logInfo("onDestroy");
        super.onDestroy();
    }

    public void updateToolbar() {
        // show title for sub page
        mToolbarTitle.setText(currentPage.getTitle());
        // Page 100 shows upload and back icons; every other page shows done and cancel, matching
        // what onDone and onFinished do on those pages.
        if (currentPage.getPageId() == 100) {
            mToolbarDone.setImageResource(R.drawable.ic_upload_white_24dp);
            mToolbarBack.setImageResource(R.drawable.ic_toolbar_back_white_24dp);
        } else {
            mToolbarDone.setImageResource(R.drawable.ic_common_done_24dp);
            mToolbarBack.setImageResource(R.drawable.ic_common_cancel_24dp);
        }
    }

    @OnClick(R.id.toolbar_done)
    public void onDone() {
        if (currentPage.getPageId() == 100) {
            // show done button -> get settings
            showExportSettings();
        } else {
            currentPage.getFragment().tryCommitShow();
        }
    }

    /**
     * The flow is: show progress, build the converter for the chosen format, run convert on an io
     * thread, and handle the outcome on the main thread. A null from convert is turned into an
     * error, so onError dismisses the progress and shows a toast, while a non-null string opens
     * ShareActivity. Once onCancel disposes exportTask, RxJava delivers neither onNext nor
     * onError, so a cancelled export shows neither.
     */
    private void exportGif(final ExportSettings settings) {
        progressDialog.show();

        converter = ConverterFactory.create(settings.getFormat());
        converter.setListener(this);
        converter.setExportSettings(settings);
        // the stickers and the meme snapshot touch views: main thread
        StickerManager.getInstance().refreshStickers();

        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                try {
                    String result = converter.convert();
                    if (result == null) {
                        throw new IllegalStateException("export failed or cancelled");
                    }
                    emitter.onNext(result);
                    emitter.onComplete();
                } catch (Throwable ex) {
                    // an Error too (e.g. GL missing) must end the export, or its progress stays up
                    Logger.logError("Exception: " + ex.getMessage());
                    emitter.tryOnError(ex);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Kept so that onCancel can dispose the subscription.
                exportTask = d;
            }

            @Override
            public void onNext(String value) {
                handleResult(value);
            }

            @Override
            public void onError(Throwable e) {
                progressDialog.dismiss();
                Toast.makeText(EditorActivity.this, R.string.app_error_common, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {

            }

            // Dismisses the progress first, then passes the converter's result string to
            // ShareActivity under intent_key_gif_path.
            public void handleResult(String result) {
                progressDialog.dismiss();
                if (result != null) {
                    Intent intent = new Intent(EditorActivity.this, ShareActivity.class);
                    intent.putExtra("intent_key_gif_path", result);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * The preview is paused before the settings dialog opens; the chosen settings come back
     * through onExportSettings.
     */
    private void showExportSettings() {
        gifManager.getFragment().pause();
        exportDialog.show();
    }

    @Override
    public void onBackPressed() {
        onFinished();
    }

    @Override
    public void onProgress(final int progress, final int index, final int total) {
        // Progress can arrive from the io thread running convert, so the dialog is updated on the
        // main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.setProgress(progress);
                progressDialog.setFrameCount(index, total);
            }
        });
    }

    /**
     * Tapping the preview tells the current page's fragment that the editor is closed. Before any
     * page is chosen, currentPage is null and the tap is ignored.
     */
    @OnClick(R.id.containerGIF)
    void onGifContainerClick() {
        Logger.logInfo("onGifContainerClick");
        if (currentPage != null) {
            currentPage.getFragment().onEditorClosed();
        }
    }

    /**
     * Toggles the editor panel's height with a 200 ms resize. Expanding animates from 0 to the
     * measured height times 3.727272640575062, and collapsing animates from the measured height to
     * that height divided by the same factor. For example, a 110 px panel grows to round(409.99…)
     * = 410 px, and a 410 px panel shrinks back to round(110.0) = 110 px. The toggle rotates 180°
     * each time (0 → 180 → 0), and the listener set here lets onAnimationEnd finish a pending page
     * switch.
     */
    public void onExpandClick(View targetView) {
        expandButton = targetView;
        Animation animation = null;
        if (!isExpanded) {
            animation = new ResizeAnimation(mEditorContainer, 0, (int) Math.round(mEditorContainer.getMeasuredHeight() * 3.727272640575062));
        } else {
            animation = new ResizeAnimation(mEditorContainer, mEditorContainer.getMeasuredHeight(), (int) Math.round(mEditorContainer.getMeasuredHeight() / 3.727272640575062));
        }
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(200);
        mEditorContainer.setAnimation(animation);
        mEditorContainer.startAnimation(animation);
        animation.setAnimationListener(this);
        targetView.setRotation((targetView.getRotation() + 180f) % 360f);
        isExpanded = !isExpanded;
    }

    @Override
    public void onPageSelected(EditorPage page) {
        // Reselecting the current page does nothing.
        if (currentPage == page) {
            return;
        }

        // hide the editor after handled the event
        if (isExpanded && expandButton != null) {
            // The switch is deferred: the panel collapses first, which sets isExpanded to false.
            // onAnimationEnd then calls back with pendingPage, and that second pass goes through.
            pendingPage = page;
            onExpandClick(expandButton);
            return;
        }

        Log.d("dev.trace", Log.getStackTraceString(new Exception()));

        currentPage = page;
        // The draw page keeps its own undo steps, so undo is enabled on entering it whatever
        // TaskHistory holds.
        if (currentPage.getFragment() instanceof DrawFormatFragment) {
            if (!undoButton.isEnabled()) {
                setToolbarButtonDisabled(undoButton, false);
            }
        }
        updateToolbar();
        EditorFragment fragment = currentPage.getFragment();
        if (fragment != null) {
            // commitAllowingStateLoss lets a page switch that arrives after state was saved still
            // replace the editor fragment instead of throwing.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.containerEditor, fragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Sets both buttons from TaskHistory: a count of 0 greys that button out.
     */
    private void updateUndoRedoButtons() {
        setToolbarButtonDisabled(undoButton, undoRedoHistory.getUndoCount() == 0);
        setToolbarButtonDisabled(redoButton, undoRedoHistory.getRedoCount() == 0);
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Replays the page switch that onPageSelected deferred, then clears it.
        if (pendingPage != null) {
            onPageSelected(pendingPage);
            pendingPage = null;
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Disposing first means no result or error from the converter reaches the screen;
        // converter.cancel() then stops the running conversion.
        if (exportTask != null) {
            exportTask.dispose();
        }
        // marks the dialog closed, so a resume does not show it again
        progressDialog.dismiss();
        converter.cancel();
    }

    @Override
    public void onExportSettings(ExportSettings settings) {
        // The settings dialog may already be closed when the settings arrive, hence the check.
        if (exportDialog.isShowing()) {
            exportDialog.dismiss();
        }
        exportGif(settings);
    }

    @Override
    protected Collection<String> getPermissions() {
        // Storage read and write, returned to BaseActivity through this override.
        List<String> permissions = new ArrayList<String>();
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return permissions;
    }

    @OnClick(R.id.toolbar_undo)
    void undoClick() {
        // Without the undo_redo purchase, a tap on undo or redo shows the promo dialog instead.
        if (appPrefs.isPurchased("undo_redo")) {
            performUndo();
        } else {
            undoDialog.show();
        }
    }

    @OnClick(R.id.toolbar_redo)
    void redoClick() {
        if (appPrefs.isPurchased("undo_redo")) {
            performRedo();
        } else {
            undoDialog.show();
        }
    }

    /**
     * On the draw page, undo goes to the fragment's onUndo. True means a step was undone, so redo
     * is enabled; false resyncs both buttons from TaskHistory. On other pages, a return of 0 from
     * TaskHistory.undo() greys undo out, and redo is enabled afterwards in every case.
     */
    private void performUndo() {
        EditorFragment fragment = currentPage.getFragment();
        if (fragment instanceof DrawFormatFragment) {
            boolean undoDrawResult = fragment.onUndo(null);
            if (undoDrawResult && !redoButton.isEnabled()) {
                setToolbarButtonDisabled(redoButton, false);
            }
            if (!undoDrawResult) {
                updateUndoRedoButtons();
            }
            return;
        }

        if (undoRedoHistory.undo() == 0) {
            setToolbarButtonDisabled(undoButton, true);
        }
        if (!redoButton.isEnabled()) {
            setToolbarButtonDisabled(redoButton, false);
        }
    }

    /**
     * This mirrors performUndo. On the draw page, a false from onRedo greys redo out. On other
     * pages, a 0 from TaskHistory.redo() greys redo out, and undo is re-enabled.
     */
    private void performRedo() {
        EditorFragment fragment = currentPage.getFragment();

        if (fragment instanceof DrawFormatFragment) {
            if (!fragment.onRedo(null)) {
                setToolbarButtonDisabled(redoButton, true);
            }
            return;
        }

        if (undoRedoHistory.redo() == 0) {
            setToolbarButtonDisabled(redoButton, true);
        }
        if (!undoButton.isEnabled()) {
            setToolbarButtonDisabled(undoButton, false);
        }
    }

    // passing true greys the button out and disables it
    void setToolbarButtonDisabled(ImageView imageView, boolean disabled) {
        if (disabled) {
            imageView.setColorFilter(0xFF787878);
            imageView.setEnabled(false);
        } else {
            imageView.setColorFilter(0xFFFFFFFF);
            imageView.setEnabled(true);
        }
    }

    /**
     * A new history entry enables undo and greys redo out.
     */
    @Override
    public void onHistoryChanged() {
        if (!undoButton.isEnabled()) {
            setToolbarButtonDisabled(undoButton, false);
        }
        if (redoButton.isEnabled()) {
            setToolbarButtonDisabled(redoButton, true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only the undo promo leads to a purchase: the product undo_redo, bought as an in-app item.
     */
    @Override
    public void onPositiveClicked(PromoDialog dialog) {
        if (dialog == undoDialog) {
            if (purchaseHelper != null) {
                purchaseHelper.launchPurchase("undo_redo", null, "inapp");
            }
        }
    }

    @Override
    public void onNegativeClicked(PromoDialog dialog) {

    }

    @Override
    public void onBillingReady() {

    }

    @Override
    public void onPurchasesUpdated(List<Purchase> purchases) {
        // A null or empty list changes nothing.
        if (purchases == null || purchases.isEmpty()) {
            return;
        }

        // Each undo_redo purchase is stored in preferences, which undoClick and redoClick read,
        // and then the buttons are recomputed from the history counts.
        for (Purchase data : purchases) {
            String productId = data.getSku();
            if (productId.equals("undo_redo")) {
                appPrefs.markPurchased(productId);
                onUndoRedoUnlocked();
            }
        }
    }

    private void onUndoRedoUnlocked() {
        updateUndoRedoButtons();
    }
}
