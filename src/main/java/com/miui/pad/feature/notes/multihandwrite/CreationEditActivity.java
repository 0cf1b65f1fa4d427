/*
 * Hosts the handwriting editor. On creation it reads the launching intent, flags lock-screen and
 * off-screen starts, and adds a CreationEditFragment to R.id.editor_content with the intent's
 * extras as its arguments. The lock state that deliverIntent sets drives the window's
 * show-when-locked flag in onResume and onPause. The screenWoken flag decides whether wakeUpScreen
 * asks PowerManager to light the screen. The activity also passes activity results to the fragment
 * and stores the stylus angle from generic motion events in shared preferences. It hides the soft
 * keyboard on outside taps or when it loses top focus, and hands the drawing engine's render
 * provider to ScreenRenderUtil when the window gains focus.
 */
package com.miui.pad.feature.notes.multihandwrite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.datastore.preferences.protobuf.ViewUtils;
import androidx.fragment.app.FragmentManager;

import com.miui.common.base.NoteLoadDataEntity;
import com.miui.handwriting.common.model.MiuiHandViewModelImpl;
import com.miui.handwriting.common.taskservice.CreationServiceManager;
import com.miui.handwriting.common.view.BaseActivity;
import com.miui.notes.R;

import miuix.androidbasewidget.widget.EditText;

import appcontext.AppContextHolder;
import com.miui.handwriting.common.tools.DisplayCutoutHolder;
import editor.EditorState;
import xc.engine.core.graphics.engine.MiCurveEngine;
import xc.richtext.utils.ScreenRenderUtil;

public class CreationEditActivity extends BaseActivity {

    /**
     * Last stylus angle in degrees, scaled from an axis value in dispatchGenericMotionEvent and
     * written to shared preferences on each move.
     */
    public int stylusAngle;

    /**
     * Found or created in onCreate and set to null in onDestroy, which is why onWindowFocusChanged
     * checks it before use.
     */
    public CreationEditFragment editorFragment;

    /**
     * Set by deliverIntent for keyguard, off-screen and locked PC starts; while true, onResume
     * adds FLAG_SHOW_WHEN_LOCKED.
     */
    public boolean startedWhenLocked = false;

    /**
     * True once wakeUpScreen has acquired its wake lock without error; an off-screen start sets it
     * to false so the next onResume tries to wake the screen.
     */
    public boolean screenWoken;

    /**
     * Records that one pause has passed since a locked start, so the following onPause clears the
     * show-when-locked flag.
     */
    public boolean keepScreenFlagSet = false;

    /**
     * 启动编辑页面，参数会作为 CreationEditFragment 的参数
     *
     * @param activity    当前的activity
     * @param entity      要编辑的实体
     * @param isSplitMode 当前是否是分屏模式
     * @param isCreateNew 当前是否是新建模式
     * @param launcher    用于启动编辑页面
     */
    public static void launchEditor(Activity activity, NoteLoadDataEntity entity, boolean isSplitMode, boolean isCreateNew, ActivityResultLauncher<Intent> launcher) {
        // onCreate copies these extras into the editor fragment's arguments, so the keys here
        // become the fragment's argument keys; the launch options are null.
        Intent intent = new Intent(activity, CreationEditActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", entity);
        bundle.putBoolean("jump_isInMultiWindowMode", isSplitMode);
        bundle.putBoolean("jump_isCreateNew", isCreateNew);
        intent.putExtras(bundle);
        launcher.launch(intent, null);
    }

    @Override
    public final boolean dispatchGenericMotionEvent(MotionEvent motionEvent) {
        // Only move events whose source has every bit of the mask set are handled here; they
        // return false without reaching super, so no view receives them.
        if ((motionEvent.getSource() & 0x1000010) == 0x1000010 && motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            //获取当前小米笔的角度
            float currentAngle = motionEvent.getAxisValue(MotionEvent.AXIS_LTRIGGER);
            // The axis value is read as a fraction of a turn: 0.25 gives 90 degrees, and the cast
            // truncates, so 0.2499 gives 89.
            this.stylusAngle = (int) (currentAngle * 360.0f);
            // apply() writes asynchronously, so each move event queues a write of the latest angle
            // under the same key.
            AppContextHolder.getAppContext().getSharedPreferences("post_spname", Context.MODE_PRIVATE).edit().putInt("aaa_key", this.stylusAngle).apply();
            return false;
        }
        return super.dispatchGenericMotionEvent(motionEvent);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // Focus is read before dispatch so that a tap which moves focus is still judged against
        // the field that held it.
        View view = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(ev);
        if (view instanceof EditText && getCurrentFocus() != null) {
            View childView = getCurrentFocus();
            int[] location = new int[2];
            childView.getLocationOnScreen(location);

            // Converts the raw screen point into the field's parent coordinates: with left 100,
            // on-screen x 300 and rawX 250, x = 250 + 100 - 300 = 50, which is left of 100 and so
            // counts as outside.
            float x = ev.getRawX() + childView.getLeft() - location[0];
            float y = ev.getRawY() + childView.getTop() - location[1];

            // Only a DOWN outside the focused field's bounds runs ViewUtils.hideSoftInput and drops focus. Moves
            // and ups are ignored.
            if (ev.getAction() == MotionEvent.ACTION_DOWN && (x < childView.getLeft() || x > childView.getRight() || y < childView.getTop() || y > childView.getBottom())) {

                ViewUtils.hideSoftInput(childView);
                view.clearFocus();
            }
        }
        return ret;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Called after super, so the editor fragment gets every result whatever request produced
        // it.
        editorFragment.onActivityResult(requestCode, resultCode, intent);
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("CreationEditActivity", "onCreate");
        Display display = getDisplay();
        // If there is no display or no cutout, DisplayCutoutHolder's safeTop keeps whatever value it
        // already holds.
        if (display != null) {
            DisplayCutout displayCutout = display.getCutout();
            if (displayCutout != null) {
                // The top safe inset of the cutout is kept in a shared singleton for other code to
                // read.
                DisplayCutoutHolder.INSTANCE.setSafeTop(displayCutout.getSafeInsetTop());
            }
        }
        Log.d("DisplayCutoutHolder", "safeTop:" + DisplayCutoutHolder.INSTANCE.getSafeTop());
        setContentView(R.layout.activity_creation_edit);
        Intent intent = getIntent();
        // Runs before the fragment's arguments are built, so the off_screen and keyguard extras it
        // adds to the intent are copied into them.
        deliverIntent(intent);
        if (intent != null) {
            FragmentManager mFragmentManager = getSupportFragmentManager();
            // After recreation the fragment manager restores the earlier fragment, so a new one is
            // added only when the container holds none.
            editorFragment = (CreationEditFragment) mFragmentManager.findFragmentById(R.id.editor_content);
            if (editorFragment == null) {
                Bundle args = new Bundle();
                if (intent.getExtras() != null) {
                    args.putAll(intent.getExtras());
                }
                // Put after the extras, so this value replaces any isCreation extra the caller
                // supplied.
                args.putInt("isCreation", 0);
                editorFragment = new CreationEditFragment();
                editorFragment.setArguments(args);

                mFragmentManager.beginTransaction().add(R.id.editor_content, editorFragment, null).commit();
            }
        }
        getWindow().setColorMode(1);
        getApplicationContext();
    }

    private void deliverIntent(Intent intent) {
        if (intent == null) {
            Log.e("Inspiration", "deliverIntent: intent is null");
            return;
        }

        Log.e("Inspiration", "deliverIntent: action is " + intent.getAction());

        // Only an INSERT_CREATION action whose type is create_creation reads the scene extra; any
        // other type, including null, leads to nothing but the log line.
        boolean isCreationInsertIntent = TextUtils.equals(intent.getAction(), "com.miui.creation.action.INSERT_CREATION");
        boolean isCreationFromPcIntent = TextUtils.equals(intent.getAction(), "com.miui.creation.action.INSERT_CREATION_FROM_PC");
        if (isCreationInsertIntent && intent.getType() == null) {
            Log.d("CreationEditActivity", "intent type is  null");
        }
        boolean isCreationInsertIntentValidateType = isCreationInsertIntent && TextUtils.equals(intent.getType(), "vnd.android.cursor.item/create_creation");

        if (isCreationInsertIntentValidateType) {
            String scene = intent.getStringExtra("scene");
            Log.e("Inspiration", "Scene is " + scene);
            if (TextUtils.equals(scene, "off_screen")) {
                Log.e("Inspiration", "off_screen");
                // Clearing screenWoken lets wakeUpScreen act on the next onResume.
                screenWoken = false;
                startedWhenLocked = true;
                intent.putExtra("off_screen", true);
            } else if (TextUtils.equals(scene, "keyguard")) {
                Log.e("Inspiration", "keyguard");
                startedWhenLocked = true;
                intent.putExtra("keyguard", true);
            }
        } else if (isCreationFromPcIntent && intent.getBooleanExtra("StartActivityWhenLocked", false)) {
            // A PC start counts as locked only when its StartActivityWhenLocked extra is true; the
            // extra defaults to false.
            startedWhenLocked = true;
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        editorFragment = null;
        // A static flag, so other editor code can see that this activity has been destroyed.
        EditorState.isDestroyed = true;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // With startedWhenLocked set, the first onPause only sets keepScreenFlagSet. The next
        // onPause clears FLAG_SHOW_WHEN_LOCKED, and because startedWhenLocked stays true it sets
        // keepScreenFlagSet again for the pause after that.
        if (keepScreenFlagSet) {
            keepScreenFlagSet = false;
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        if (startedWhenLocked) {
            keepScreenFlagSet = true;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Added on every resume, while onPause removes it only on alternate pauses.
        if (startedWhenLocked) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }

        Log.e("Inspiration", "onResume");
        // screenWoken is reset only by deliverIntent in onCreate, so repeated resumes wake the
        // screen at most once per off-screen start.
        wakeUpScreen();
        // The task service is bound on every resume using the application context.
        CreationServiceManager.INSTANCE.bindCreationTaskService(AppContextHolder.getAppContext());
        getApplicationContext();
    }

    @Override
    public final void onTopResumedActivityChanged(boolean resumedValue) {
        super.onTopResumedActivityChanged(resumedValue);
        Log.i("CreationEditActivity", "onTopResumedActivityChanged " + resumedValue);
        if (!resumedValue) {
            // Hides the keyboard from the decor view whenever this activity stops being the top
            // resumed one.
            ViewUtils.hideSoftInput(getWindow().getDecorView());
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Hands the engine's render provider to the screen renderer whenever the window regains
        // focus. Failures from the engine are logged and not rethrown.
        if (editorFragment != null && hasFocus && editorFragment.getHandWritingView() != null) {
            // The engine is reached through the handwriting view's presenter; either link may be
            // null, and then the render provider is left unchanged.
            MiuiHandViewModelImpl controller = editorFragment.getHandWritingView().presenter;
            if (controller != null) {
                try {
                    MiCurveEngine engine = controller.getMiCurveEngine();

                    if (engine != null) {
                        ScreenRenderUtil.setProvider(engine.getRenderService().getProvider());
                    }
                } catch (Exception e) {
                    Log.e("e", "windowFocusChange: " + e.getMessage());
                }
            }
        }
    }

    private void wakeUpScreen() {
        Intent intent = getIntent();
        // Returns early when there is no intent or the screen was already woken; both cases log
        // the same message.
        if (intent == null || this.screenWoken) {
            Log.e("Inspiration", "wakeUpScreen: intent is null");
            return;
        }
        String shortcut = intent.getStringExtra("shortcut");
        String type = intent.getType();

        Log.e("Inspiration", "wakeUpScreen: shortcut is " + shortcut);
        Log.e("Inspiration", "wakeUpScreen: type is " + type);
        // Waking needs all three values: type create_creation, shortcut stylus and scene
        // off_screen.
        if (TextUtils.equals(type, "vnd.android.cursor.item/create_creation") && TextUtils.equals(shortcut, "stylus")) {
            String scene = intent.getStringExtra("scene");
            if (TextUtils.equals(scene, "off_screen")) {
                Log.e("Inspiration", "wakeUpScreen");
                PowerManager powerManager = (PowerManager) getSystemService("power");
                PowerManager.WakeLock wakeLock = null;
                try {
                    // The lock is tagged with the class's canonical name and times out after 10
                    // seconds.
                    wakeLock = powerManager.newWakeLock(268435462, getClass().getCanonicalName());
                    wakeLock.acquire(10000L);
                    // Set only when acquire did not throw, so a failed attempt is tried again on
                    // the next resume.
                    this.screenWoken = true;
                } catch (Exception e) {
                    Log.e("Inspiration", "WakeLock acquire failed", e);
                } finally {
                    // The finally block releases the lock whenever it is still held, whether
                    // acquire succeeded or not.
                    if (wakeLock != null && wakeLock.isHeld()) {
                        wakeLock.release();
                    }
                }
            }
        }
    }
}
