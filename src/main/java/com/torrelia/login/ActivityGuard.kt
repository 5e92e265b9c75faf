/*
 * Keeps a validateActivity hook in the companion, callable without an instance.
 */
package com.torrelia.login

/**
 * 目前为空实现，不对传入的对象做任何处理。
 */
abstract class ActivityGuard {
    companion object {
        fun validateActivity(activity: Any) {

        }
    }
}
