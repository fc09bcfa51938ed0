/*
 * Declares the app-wide Dagger graph built from AppModule. It creates per-event AppStageComponents
 * and exposes a few bindings to holders of the component.
 */
package com.brivivel.android.app.dagger.components

import com.brivivel.android.app.meetings.MeetingServiceManager
import com.brivivel.android.app.data.reductor.SchedulesState
import com.yheriatovych.reductor.Cursor

import com.brivivel.android.app.dagger.modules.AppModule
import com.brivivel.android.app.dagger.modules.AppStageModule
import javax.inject.Singleton
import com.brivivel.android.app.providers.datasets.CameraConfigProvider
import com.brivivel.android.app.providers.retroapi.RpcApi
import dagger.Component

@Singleton
@Component(modules = [AppModule::class])
interface AppComponent {
    fun appStageComponent(module: AppStageModule): AppStageComponent

    fun cameraConfigProvider(): CameraConfigProvider

    fun meetingServiceManager(): MeetingServiceManager

    fun rpcApi(): RpcApi

    fun schedulesState(): Cursor<SchedulesState>
}
