// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2): requestEach asks the platform for the
// permissions not yet held (the activity's permission request) and emits one Permission per name with
// the platform's answer; when all are already held it emits them at once.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable
import java.util.concurrent.atomic.AtomicInteger

class Permission(@JvmField val name: String, @JvmField val granted: Boolean) {
    override fun toString() = "Permission{name='$name', granted=$granted}"
}

class RxPermissions private constructor(private val activity: () -> FragmentActivity) {
    constructor(activity: FragmentActivity) : this({ activity })
    constructor(fragment: Fragment) : this({ fragment.requireActivity() })

    fun requestEach(vararg names: String): Observable<Permission> = Observable.create { emitter ->
        val act = activity()
        fun held(n: String) = ContextCompat.checkSelfPermission(act, n) == PackageManager.PERMISSION_GRANTED
        if (names.all(::held)) {
            names.forEach { emitter.onNext(Permission(it, true)) }
            emitter.onComplete()
            return@create
        }
        var launcher: ActivityResultLauncher<Array<String>>? = null
        launcher = act.activityResultRegistry.register("rxpermissions#" + counter.incrementAndGet(),
            ActivityResultContracts.RequestMultiplePermissions()) { result ->
            launcher?.unregister()
            names.forEach { emitter.onNext(Permission(it, result[it] == true || held(it))) }
            emitter.onComplete()
        }
        launcher.launch(arrayOf(*names))
    }

    private companion object { val counter = AtomicInteger() }
}
