package com.eldavik.free.videodownloader.pro.ui.splash

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.eldavik.free.videodownloader.pro.ui.main.MainActivity

/**
 * The launcher entry, also where SettingsActivity restarts the app: it hands over to MainActivity
 * and closes.
 */
class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startActivity(Intent(this, MainActivity::class.java))
        // Finished right after starting MainActivity, so back from MainActivity does not return
        // here.
        finish()
        // Called after startActivity and finish, and replaces the default transition with a fade.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }
}
