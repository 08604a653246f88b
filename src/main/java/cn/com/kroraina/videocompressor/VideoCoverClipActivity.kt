package cn.com.kroraina.videocompressor

import android.content.Intent
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.widget.SeekBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.AppCompatTextView
import com.solrobex.R

/**
 * 选视频中的一帧作封面: 滑块选时间并预览该帧, 确定后交回 coverTime (毫秒)
 * (resultCode 与 requestCode 同为 VIDEO_COVER_REQUEST_CODE)
 */
class VideoCoverClipActivity : AppCompatActivity() {

    companion object {
        const val VIDEO_COVER_REQUEST_CODE = 0x1002
    }

    private val videoPath by lazy { intent.getStringExtra("videoPath") ?: "" }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_cover_clip)
        val seekBar = findViewById<AppCompatSeekBar>(R.id.seekBar)
        val coverIV = findViewById<AppCompatImageView>(R.id.coverIV)
        val timeView = findViewById<AppCompatTextView>(R.id.timeView)
        seekBar.max = readDuration(videoPath).toInt()
        seekBar.progress = intent.getLongExtra("coverTime", 0L).toInt()
        val showFrame = { ms: Int ->
            timeView.text = "${ms / 1000}s"
            try {
                MediaMetadataRetriever().run {
                    try {
                        setDataSource(videoPath)
                        coverIV.setImageBitmap(getFrameAtTime(ms * 1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC))
                    } finally {
                        release()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                timeView.text = "${progress / 1000}s"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                showFrame(seekBar?.progress ?: 0)
            }
        })
        showFrame(seekBar.progress)
        findViewById<AppCompatImageView>(R.id.backView).setOnClickListener { finish() }
        findViewById<AppCompatTextView>(R.id.confirmView).setOnClickListener {
            setResult(VIDEO_COVER_REQUEST_CODE, Intent().putExtra("coverTime", seekBar.progress.toLong()))
            finish()
        }
    }
}
