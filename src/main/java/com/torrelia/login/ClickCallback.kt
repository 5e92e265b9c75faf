package com.torrelia.login

import android.view.View

fun interface ClickCallback : View.OnClickListener
