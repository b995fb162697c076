// Stand-in for Play services' Task: the work runs when the task is made, and each listener is
// called with its outcome as soon as it is added.
package com.google.android.gms.tasks

/**
 * Unlike Play services' Task, this stub has no getResult, isSuccessful or getException, only the
 * listeners.
 */
class Task<T> private constructor(private val result: T?, private val error: Exception?) {
    fun interface OnSuccessListener<T> {
        fun onSuccess(result: T)
    }

    fun interface OnFailureListener {
        fun onFailure(e: Exception)
    }

    @Suppress("UNCHECKED_CAST")
    fun addOnSuccessListener(listener: OnSuccessListener<T>): Task<T> {
        if (error == null) listener.onSuccess(result as T)
        return this
    }

    fun addOnFailureListener(listener: OnFailureListener): Task<T> {
        error?.let(listener::onFailure)
        return this
    }

    companion object {
        fun <T> run(work: () -> T): Task<T> = try {
            Task(work(), null)
        } catch (e: Exception) {
            Task(null, e)
        }
    }
}
