/*
 * Wraps a list of briefcases as a read-only state holder exposed through briefcases().
 */
package com.brivivel.android.app.data.reductor.meta

import com.brivivel.android.app.model.briefcase.Briefcase

object Briefcases {
    class State(private val briefcases: List<Briefcase>) {
        fun briefcases(): List<Briefcase> = briefcases
    }
}
