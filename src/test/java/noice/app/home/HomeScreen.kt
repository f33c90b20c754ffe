package noice.app.home

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.test.core.app.ApplicationProvider
import noice.app.modules.dashboard.activity.HomeActivity
import noice.app.modules.indexpages.model.OpenIndexEvent
import noice.app.start.Phone
import noice.app.utils.PrefUtils
import org.greenrobot.eventbus.EventBus

/** Home as a guest opens it (after the splash), and pages opened on it the way the app's screens open them. */
object HomeScreen {
    /** Starts the app from its launcher screen, then opens home as a guest, or as the user [signIn] logs in. */
    fun open(signIn: (() -> Unit)? = null): HomeActivity {
        val app = ApplicationProvider.getApplicationContext<Context>()
        Phone.runUntilNextScreen(Phone.launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!).get())
        if (signIn == null) PrefUtils.setLoginType("GUEST_LOGIN") else signIn()
        val home = Phone.launch(Intent(app, HomeActivity::class.java)).get() as HomeActivity
        repeat(30) { Phone.step() }
        return home
    }

    /** Posts [event] as the app's lists and banners do, and lets the page it opens load until [until] accepts its texts (bounded). */
    fun openPage(home: HomeActivity, event: OpenIndexEvent, page: Class<out Fragment>, until: (List<String>) -> Boolean): List<String> {
        EventBus.getDefault().post(event)
        return pageTexts(home, page, until)
    }

    /** The texts of the shown [page] fragment, once [until] accepts them or ~6 s of steps pass. */
    fun pageTexts(home: HomeActivity, page: Class<out Fragment>, until: (List<String>) -> Boolean): List<String> {
        var shown = emptyList<String>()
        repeat(60) {
            Phone.step()
            shown = find(home.supportFragmentManager, page)?.view?.let { texts(it) } ?: emptyList()
            if (until(shown)) return shown
        }
        return shown
    }

    /** The texts of the whole screen, once [until] accepts them or ~6 s of steps pass. */
    fun stepUntil(home: HomeActivity, until: (List<String>) -> Boolean): List<String> {
        var shown = texts(home.window.decorView)
        repeat(60) {
            if (until(shown)) return shown
            Phone.step()
            shown = texts(home.window.decorView)
        }
        return shown
    }

    /** The first added fragment of [cls] anywhere under [fm]. */
    fun find(fm: FragmentManager, cls: Class<out Fragment>): Fragment? {
        for (f in fm.fragments) {
            if (cls.isInstance(f) && f.isAdded) return f
            find(f.childFragmentManager, cls)?.let { return it }
        }
        return null
    }

    /** The texts a user sees on the screen. */
    fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
