package com.brivivel.android.app.dagger.modules

import android.app.Application
import android.content.Context
import com.brivivel.android.app.R
import com.brivivel.android.app.dagger.annotations.ForApplication
import com.brivivel.android.app.data.reductor.AppState
import com.brivivel.android.app.providers.retroapi.RpcApi
import com.fasterxml.jackson.annotation.JsonAutoDetect
import com.fasterxml.jackson.annotation.PropertyAccessor
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.KotlinModule
import com.yheriatovych.reductor.Cursor
import com.yheriatovych.reductor.Dispatcher
import com.yheriatovych.reductor.Store
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.jackson.JacksonConverterFactory
import rx.schedulers.Schedulers

@Module
class AppModule(private val application: Application, private val store: Store<AppState>) {

    @Provides
    @ForApplication
    fun context(): Context = application

    @Provides
    fun stateCursor(): Cursor<AppState> = store

    @Provides
    fun dispatcher(): Dispatcher = store

    /** Models are read through their constructors and written from their fields. */
    @Provides
    @Singleton
    fun objectMapper(): ObjectMapper = ObjectMapper()
            .registerModule(KotlinModule())
            .setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)

    /** The backend's address is the `backend_url` setting; calls run on the IO threads. */
    @Provides
    @Singleton
    fun rpcApi(mapper: ObjectMapper): RpcApi = Retrofit.Builder()
            .baseUrl(application.getString(R.string.backend_url))
            .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
            .addConverterFactory(JacksonConverterFactory.create(mapper))
            .build()
            .create(RpcApi::class.java)
}
