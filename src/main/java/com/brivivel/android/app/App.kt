/*
 * Sets up process-wide state when the application starts: logging, Picasso, a Reductor store, and
 * the Dagger app component built around that store. It then keeps one stage component per app id.
 * Other code reaches the app component through component(context).
 */
package com.brivivel.android.app

import android.app.Application
import android.content.Context
import com.brivivel.android.app.dagger.components.AppComponent
import com.brivivel.android.app.dagger.components.AppStageComponent
import com.brivivel.android.app.dagger.components.DaggerAppComponent
import com.brivivel.android.app.dagger.modules.AppModule
import com.brivivel.android.app.dagger.modules.AppStageModule
import com.brivivel.android.app.data.reductor.AppState
import com.brivivel.android.app.data.reductor.ScheduleRegistrationMiddleware
import com.brivivel.android.app.utils.images.PicassoProvider
import com.yheriatovych.reductor.Store
import timber.log.Timber

class App : Application() {
    lateinit var appComponent: AppComponent
        private set

    override fun onCreate() {
        super.onCreate()
        Timber.plant(Timber.DebugTree())
        PicassoProvider.init(this)
        // The middleware gets the RPC API through a lambda that is read only when it runs, because
        // appComponent is assigned only on the next line.
        val store = Store.create(AppState.reducer(), AppState(), ScheduleRegistrationMiddleware { appComponent.rpcApi() })
        appComponent = DaggerAppComponent.builder().appModule(AppModule(this, store)).build()
    }

    /**
     * This map lives as long as the Application and nothing here removes entries, so each app id
     * asked for keeps its component.
     */
    private val stageComponents = HashMap<String, AppStageComponent>()

    /** The event's component: one for all the event's screens, so what its scope keeps is loaded once. */
    fun stageComponent(appId: String): AppStageComponent = stageComponents.getOrPut(appId) { appComponent.appStageComponent(AppStageModule(appId)) }

    companion object {
        @JvmStatic
        fun component(context: Context): AppComponent = (context.applicationContext as App).appComponent
    }
}
