package belsarex.magictricks.magicapp.anyweb2.activities

import android.content.Intent
import android.graphics.Point
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.WindowManager
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity

import kotlinx.android.synthetic.main.activity_splash.*

import belsarex.magictricks.magicapp.anyweb2.R

class SplashActivity : AppCompatActivity() {

    private lateinit var runnable: Runnable
    private val handler: Handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        video.setVideoURI(Uri.parse("android.resource://" + packageName + "/" + R.raw.intro))
    }

    override fun onStart() {
        super.onStart()

        setupVideoBounds()
        video.requestFocus()
        video.start()

        runnable = Runnable {
            startActivity(Intent(this, MainActivity::class.java))
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            finish()
        }

        // Opens MainActivity after 2000 ms, whatever the video's length. Each onStart posts a new
        // runnable and replaces the reference; onStop removes it, so a return posts the only one.
        handler.postDelayed(runnable, 2_000)
    }

    override fun onStop() {
        super.onStop()

        handler.removeCallbacks(runnable)
    }

    override fun onBackPressed() {
        super.onBackPressed()

        handler.removeCallbacks(runnable)
    }

    // sizes the video to fill the screen at its fixed aspect ratio
    private fun setupVideoBounds(){
        val size = Point()
        windowManager.defaultDisplay.getRealSize(size)

        // These are doubles, so the ratio below uses floating-point division and not integer
        // division.
        val deviceWidth = size.x.toDouble()
        val deviceHeight = size.y.toDouble()

        window.setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)

        // 1.777 is the height-to-width ratio the video is scaled to. On a 1080x1920 screen,
        // 1920/1080 ≈ 1.778 is not below it, so the else branch gives a width of 1920/1.777 ≈
        // 1080.
        if(deviceHeight / deviceWidth < 1.777){
            // On screens shorter than the ratio, the width fills the screen and the height grows
            // past it. For example, 1080x1800 gives a height of 1919.
            video.setDimensions(deviceWidth.toInt(), (deviceWidth * 1.777).toInt())
            video.holder.setFixedSize(deviceWidth.toInt(), (deviceWidth * 1.777).toInt())
        } else {
            val adjustedDeviceWidth = deviceHeight / 1.777
            video.setDimensions(adjustedDeviceWidth.toInt(), deviceHeight.toInt())
            video.holder.setFixedSize(adjustedDeviceWidth.toInt(), deviceHeight.toInt())

            // The wider video is shifted left by half of the extra width so that it stays centred.
            // For example, 1080x2340 gives a width of about 1316 and a margin of 118.
            val margin = ((adjustedDeviceWidth-deviceWidth)/2).toInt()
            (video.layoutParams as FrameLayout.LayoutParams).setMargins(-margin, 0, 0, 0)
            video.requestLayout()
        }
    }

}
