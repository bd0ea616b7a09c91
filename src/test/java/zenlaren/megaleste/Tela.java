/*
 * Robolectric helpers that let tests set up app state and then drive and inspect the screen.
 * String preferences are committed first, so they exist before the activity is built. After that,
 * MainActivity or any other Activity is run through its full lifecycle. The helpers then act on
 * the WebView with id wbView through its shadow: reading the last loaded URL or data, firing
 * onPageFinished by hand, and taking the next started Intent. Most steps idle the main looper so
 * posted work, such as fragment transactions, has run before the caller asserts.
 */
package zenlaren.megaleste;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Test helper: starts screens and plays the store's pages, as Android and the pages would. */
final class Tela {

    static final String BASE = "https://app.example/";

    /**
     * Each call returns the application's default preferences, so every helper here works on the
     * same store.
     */
    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Saves key, value pairs in the default preferences. */
    static void salvar(String... pares) {
        SharedPreferences.Editor editor = prefs().edit();
        // pares must hold an even count. With an odd count, pares[i + 1] throws before commit and
        // nothing is saved. For example, ("a", "1", "b", "2") stores a=1 and b=2.
        for (int i = 0; i < pares.length; i += 2) {
            editor.putString(pares[i], pares[i + 1]);
        }
        // commit writes synchronously, so the values are already present when an activity is built
        // next.
        editor.commit();
    }

    static MainActivity cliente(String idCliente) {
        salvar("openIntro", "N", "IsLogin", "1", "nivel", "9", "idCliente", idCliente);
        return iniciar(MainActivity.class);
    }

    static MainActivity representante(String idRepresentante) {
        salvar("openIntro", "N", "IsLogin", "1", "nivel", "2", "idRepresentante", idRepresentante);
        return iniciar(MainActivity.class);
    }

    static <T extends Activity> T iniciar(Class<T> classe) {
        // setup() runs create, start, postCreate, resume and visible. The idle afterwards runs
        // whatever those steps posted.
        T activity = Robolectric.buildActivity(classe).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    static Fragment atual(FragmentActivity activity) {
        // Idling first applies pending fragment commits. Without it, the lookup could return the
        // previous fragment or null.
        ShadowLooper.idleMainLooper();
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    static WebView web(Fragment fragment) {
        // getView() is null until the fragment has created its view, which makes this throw.
        return fragment.getView().findViewById(R.id.wbView);
    }

    static WebView web(Activity activity) {
        return activity.findViewById(R.id.wbView);
    }

    static String url(Fragment fragment) {
        return shadowOf(web(fragment)).getLastLoadedUrl();
    }

    static String url(Activity activity) {
        return shadowOf(web(activity)).getLastLoadedUrl();
    }

    /** The page finishes loading url. */
    static void terminar(WebView webView, String url) {
        // Robolectric loads no page, so the WebViewClient the app set is called directly. With no
        // client set, this throws.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        ShadowLooper.idleMainLooper();
    }

    /** The page on screen finishes on its URL with the marker; gives the fragment then on screen. */
    static Fragment marcar(FragmentActivity activity, String marcador) {
        Fragment fragment = atual(activity);
        terminar(web(fragment), url(fragment) + marcador);
        // The fragment is looked up again because the page-finished handling may have replaced it.
        return atual(activity);
    }

    static Intent proxima(Activity activity) {
        // Each call takes the Intent off the shadow's queue, so a second call returns the next one
        // or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    static String classe(Intent intent) {
        // Throws for an Intent that names no component.
        return intent.getComponent().getClassName();
    }

    /** The offline page shown by webView, decoded. */
    static String semConexao(WebView webView) {
        // Assumes the data was passed to loadData Base64-encoded. The bytes are turned into text
        // with the platform default charset.
        return new String(Base64.decode(shadowOf(webView).getLastLoadData().data, Base64.DEFAULT));
    }
}
