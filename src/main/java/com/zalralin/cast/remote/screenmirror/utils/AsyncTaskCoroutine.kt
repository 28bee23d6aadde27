/*
 * Runs doInBackground on the IO dispatcher, with onPreExecute before it and onPostExecute after it
 * on the main thread. It uses GlobalScope, so the work is not tied to any lifecycle.
 */
package com.zalralin.cast.remote.screenmirror.utils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

abstract class AsyncTaskCoroutine<I, O> {
  private var result: O? = null

  open fun onPreExecute() {

  }

  /**
   * The await makes onPostExecute wait until the background step has stored result.
   */
  private suspend fun callAsync(vararg i: I) {
    GlobalScope.async(Dispatchers.IO) {
      result = doInBackground(*i)
    }.await()
    GlobalScope.launch(Dispatchers.Main) { onPostExecute(result) }
  }

  open fun onPostExecute(result: O?) {
  }

  abstract fun doInBackground(vararg params: I): O

  fun execute(vararg input: I) {

    GlobalScope.launch(Dispatchers.Main) {
      onPreExecute()
      callAsync(*input)
    }
  }

  fun setResult(result: O?) {
    this.result = result
  }

  fun getResult(): O? {
    return result
  }
}
