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
 * 选取视频的一段: 两个滑块定起止, 确定后把 videoStartMs / videoEndMs / videoPath / video_duration /
 * qualityType 交回 (resultCode 与 requestCode 同为 VIDEO_TRIM_REQUEST_CODE)
 */
class VideoClipActivity : AppCompatActivity() {

    companion object {
        const val VIDEO_TRIM_REQUEST_CODE = 0x1001
    }

    private val videoPath by lazy { intent.getStringExtra("videoPath") ?: "" }
    private var duration = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_clip)
        duration = readDuration(videoPath)
        val startBar = findViewById<AppCompatSeekBar>(R.id.startSeekBar)
        val endBar = findViewById<AppCompatSeekBar>(R.id.endSeekBar)
        val rangeView = findViewById<AppCompatTextView>(R.id.rangeView)
        startBar.max = duration.toInt()
        endBar.max = duration.toInt()
        endBar.progress = duration.toInt()
        val listener = object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // 起点不晚于终点
                if (startBar.progress > endBar.progress) {
                    if (seekBar == startBar) startBar.progress = endBar.progress else endBar.progress = startBar.progress
                }
                rangeView.text = "${startBar.progress / 1000}s - ${endBar.progress / 1000}s"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        }
        startBar.setOnSeekBarChangeListener(listener)
        endBar.setOnSeekBarChangeListener(listener)
        listener.onProgressChanged(null, 0, false)
        findViewById<AppCompatImageView>(R.id.backView).setOnClickListener { finish() }
        findViewById<AppCompatTextView>(R.id.confirmView).setOnClickListener {
            setResult(
                VIDEO_TRIM_REQUEST_CODE, Intent()
                    .putExtra("videoStartMs", startBar.progress.toString())
                    .putExtra("videoEndMs", endBar.progress.toString())
                    .putExtra("videoPath", videoPath)
                    .putExtra("video_duration", duration)
                    .putExtra("qualityType", intent.getIntExtra("qualityType", 2))
            )
            finish()
        }
    }
}

/** 视频时长 (毫秒), 读不到为 0 */
internal fun readDuration(path: String): Long = try {
    MediaMetadataRetriever().run {
        try {
            setDataSource(path)
            extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
        } finally {
            release()
        }
    }
} catch (e: Exception) {
    0L
}
