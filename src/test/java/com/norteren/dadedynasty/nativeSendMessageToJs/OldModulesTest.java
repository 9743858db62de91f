/*
 * Builds every module that OldReactPackage creates against a fresh RnTestHost and keys them by
 * getName, so tests can reach a module by its JS name through call. Each test checks one module's
 * answer through its callbacks, the events it emits, or the activities it starts. For modules that
 * answer through a screen, the test builds the started activity and feeds it a result to see the
 * answer reach JS.
 */
package com.norteren.dadedynasty.nativeSendMessageToJs;

import static com.norteren.dadedynasty.rnhost.RnTestHost.CALLBACK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.facebook.react.bridge.NativeModule;
import com.norteren.dadedynasty.MainApplication;
import com.norteren.dadedynasty.nativeSendMessageToJs.IntentManager.IntentModule;
import com.norteren.dadedynasty.rnhost.RnTestHost;
import com.norteren.dadedynasty.ui.Activity.VedioMainActivity;
import com.norteren.dadedynasty.ui.Activity.VideoRecord.SmallMediaRecorderActivity;
import com.norteren.dadedynasty.utils.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The older RN modules as JS calls them: each answers from its input. */
@RunWith(RobolectricTestRunner.class)
public class OldModulesTest {

    /**
     * Gives each test its own temporary directory, where the source picture to compress is
     * written.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private RnTestHost host;
    /**
     * Filled in setUp for every test. If two modules had the same name, only the last one put
     * would be kept.
     */
    private final Map<String, NativeModule> modules = new HashMap<>();

    @Before
    public void setUp() {
        host = RnTestHost.start(Robolectric.buildActivity(Activity.class).setup().get());
        for (NativeModule module : new OldReactPackage().createNativeModules(host.context)) {
            modules.put(module.getName(), module);
        }
    }

    private RnTestHost.Answer call(String module, String method, Object... args) {
        // A module name that is not in the map gives null, and that null is passed to invoke.
        return host.invoke(modules.get(module), method, args);
    }

    @Test
    public void theOldModulesRegisterUnderNamesOfTheirOwn() {
        List<String> names = new ArrayList<>(modules.keySet());
        Collections.sort(names);
        // The sorted list is exactly the set of names the package registers, so adding or renaming
        // a module changes this expectation.
        assertEquals(Arrays.asList("CheckVision", "Device", "ImageCompress", "ImagePickers", "LoadStorageImage", "MyModule",
                "NortatecUShareRN", "OSS", "OpenApp", "OpenVideoActivity"), names);
        for (NativeModule module : modules.values()) {
            // Each module must expose at least one method that methodsOf finds, and the failure
            // message names the module.
            assertFalse(module.getName(), RnTestHost.methodsOf(module).isEmpty());
        }
    }

    @Test
    public void deviceInfoAnswersPerKeyAndKeepsTheDeviceId() {
        RnTestHost.Answer model = call("Device", "getDeviceInfo", "phoneModel", CALLBACK, CALLBACK);
        // "phoneModel" answers callback 0 with Build.MODEL alone.
        assertEquals(Arrays.asList(Build.MODEL), model.callback(0));
        Object first = call("Device", "getDeviceInfo", "deviceId", CALLBACK, CALLBACK).callback(0).get(0);
        // Two separate "deviceId" calls must return the same value.
        assertEquals(first, call("Device", "getDeviceInfo", "deviceId", CALLBACK, CALLBACK).callback(0).get(0));
        RnTestHost.Answer unknown = call("Device", "getDeviceInfo", "colour", CALLBACK, CALLBACK);
        assertNull(unknown.callback(0));
        // An unknown key leaves the success callback unused and sends an error message to the
        // failure callback.
        assertEquals(Arrays.asList("参数错误"), unknown.callback(1));
    }

    /** Under the start command's native graphics too (it decodes the file through its descriptor). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPictureIsCompressedToAJpegCopy() throws Exception {
        File photo = folder.newFile("big.png");
        // At 1600 by 3600, the source is large enough to need two halvings before it reaches the
        // target size.
        Bitmap bitmap = Bitmap.createBitmap(1600, 3600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // scaled down by halves while it still covers 400 x 900
        String path = (String) call("ImageCompress", "imageCompress", photo.getPath(), 400, CALLBACK).callback(0).get(0);
        assertTrue(path, path.startsWith(CommonUtils.getSDPath(RuntimeEnvironment.getApplication()) + "/nortatec/img/"));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Traced: 1600x3600 halves to 800x1800 and then to 400x900. One more halving would give
        // 200x450, which no longer covers the target, so the copy is 400 wide.
        assertEquals(400, options.outWidth);
    }

    @Test
    public void openAppAnswersOnlyWhenAScreenWasNamed() {
        // openApp answers nothing while no screen name has been set in the application.
        assertNull(call("OpenApp", "openApp", CALLBACK).callback(0));
        MainApplication.getInstance().screen = "GoodsDetail";
        // Once MainApplication.screen holds a name, openApp answers with that name.
        assertEquals(Arrays.asList("GoodsDetail"), call("OpenApp", "openApp", CALLBACK).callback(0));
    }

    @Test
    public void myModuleGivesTheStoragePathAndCallsJsBack() {
        // getSDPath answers with the same path CommonUtils.getSDPath gives for the application.
        assertEquals(Arrays.asList(CommonUtils.getSDPath(RuntimeEnvironment.getApplication())), call("MyModule", "getSDPath", CALLBACK).callback(0));
        call("MyModule", "NativeMethod");
        // NativeMethod calls no callback. Instead it emits a "NativeMethod" event, whose payloads
        // host.events collects.
        assertEquals(Arrays.asList("native called JS"), host.events("NativeMethod"));
    }

    @Test
    public void theVideoScreensRecordWithTheCameraAndAnswerWithTheFile() throws Exception {
        call("OpenVideoActivity", "openVc");
        // openVc starts its screen through the application, so the started intent is read from the
        // application's shadow rather than the host activity's.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VedioMainActivity.class.getName(), opened.getComponent().getClassName());

        // the old IntentModule (not registered: the current one has its name) records through the same screen
        IntentModule old = new IntentModule(host.context);
        // SmallVideo starts the recorder screen from the host activity, and its answer arrives
        // later through the callbacks recorded here.
        RnTestHost.Answer answer = host.invoke(old, "SmallVideo", CALLBACK, CALLBACK);
        Intent recorder = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(SmallMediaRecorderActivity.class.getName(), recorder.getComponent().getClassName());
        SmallMediaRecorderActivity screen = Robolectric.buildActivity(SmallMediaRecorderActivity.class, recorder).setup().get();
        // The recorder screen starts the camera itself, using a video-capture intent that names an
        // output Uri.
        Intent camera = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.getAction());
        File video = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (FileOutputStream out = new FileOutputStream(video)) {
            // A few bytes are written to the output path, so a file exists there when the camera
            // result is delivered.
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent());
        // An OK camera result answers callback 0 with the file's absolute path and finishes the
        // recorder.
        assertEquals(Arrays.asList(video.getAbsolutePath()), answer.callback(0));
        assertTrue(screen.isFinishing());

        // cancelled: the failure callback says so
        RnTestHost.Answer cancelled = host.invoke(old, "SmallVideo", CALLBACK, CALLBACK);
        // The second recording uses a new recorder built from the next intent the host activity
        // started.
        screen = Robolectric.buildActivity(SmallMediaRecorderActivity.class, shadowOf(host.activity).getNextStartedActivity()).setup().get();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        // A cancelled camera result goes to the failure callback with the message asserted here.
        assertEquals(Arrays.asList("取消录制"), cancelled.callback(1));
    }
}
