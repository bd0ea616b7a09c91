/*
 * Seeds default shared preferences from the perfil and codigo system properties, then builds
 * MainActivity. If it finishes while starting another activity, that activity is built from the
 * same intent. It prints what ended up on screen and draws the window into a PNG.
 */
package zenlaren.megaleste;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as Android does, MainActivity from the launcher, and shows what it shows: the
 * activity and fragment on screen, the URL its WebView loads, and a picture of the window in
 * target/tela.png. Not a test: the README's start command runs it. -Dperfil=cliente or
 * -Dperfil=representante (with -Dcodigo=N) starts logged in; without it, a first start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Iniciar {

    @Test
    public void iniciar() throws Exception {
        // An empty perfil skips seeding and leaves preferences as on a first start; codigo
        // defaults to "1".
        String perfil = System.getProperty("perfil", "");
        String codigo = System.getProperty("codigo", "1");
        if (!perfil.isEmpty()) {
            // Any perfil other than "cliente" is treated as a representative, with nivel "1" and
            // the code stored as idRepresentante. "cliente" stores nivel "9" and the code as
            // idCliente.
            boolean cliente = perfil.equals("cliente");
            // commit() writes synchronously, so the values are in place before MainActivity reads
            // them during setup().
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString("openIntro", "N").putString("IsLogin", "1").putString("nivel", cliente ? "9" : "1")
                    .putString(cliente ? "idCliente" : "idRepresentante", codigo).commit();
        }
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Only one hop is followed: the started activity is built, but if it redirects in turn,
        // that redirect is not followed.
        if (activity.isFinishing() && next != null) {
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
        }
        // Runs pending main-looper tasks so that posted work finishes before the screen is
        // inspected.
        ShadowLooper.idleMainLooper();

        // An activity that is not an AppCompatActivity has no support fragment manager, so the
        // fragment prints as "-".
        Fragment fragment = activity instanceof AppCompatActivity
                ? ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentById(R.id.frame_container) : null;
        WebView webView = activity.findViewById(R.id.wbView);
        System.out.println("Activity: " + activity.getClass().getSimpleName());
        System.out.println("Fragment: " + (fragment == null ? "-" : fragment.getClass().getSimpleName()));
        System.out.println("URL: " + shadowOf(webView).getLastLoadedUrl());

        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size from the qualifiers: 360x640dp at xhdpi
        // (2x) is 720x1280 pixels. NATIVE graphics mode makes draw() produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, so target/ must already exist
        // or opening the stream fails. Try-with-resources closes the stream even if compress
        // throws.
        try (FileOutputStream out = new FileOutputStream("target/tela.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/tela.png");
    }
}
