/*
 * Runs once per process before any activity. It builds the two repositories that other screens
 * read through this instance, keeps AppCompat's default night mode in step with the stored
 * preference, and registers the notification channel. It then queues a one-time cleanup job on
 * every start. Both lateinit fields throw if they are read before onCreate has run.
 */
package net.teltanex.seamless

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import androidx.appcompat.app.AppCompatDelegate
import androidx.work.Configuration
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.project.repository.ProjectRepository
import app.settings.NightModePreferences
import net.teltanex.seamless.io.workers.TempProjectCleanupWorker
import net.teltanex.seamless.repository.ProjectRoomDatabase

/**
 * The application: holds the night-mode preference and the project repository, applies the night
 * mode, creates the export notification channel and starts the temp project cleanup.
 */
class App : Application(), Configuration.Provider {
    lateinit var preferenceRepository: NightModePreferences
    lateinit var projectRepository: ProjectRepository

    override fun onCreate() {
        super.onCreate()
        preferenceRepository = NightModePreferences(getSharedPreferences(packageName + "_preferences", MODE_PRIVATE))
        projectRepository = ProjectRepository(ProjectRoomDatabase.Companion.getInstance(this).projectDao())
        // The unset mode (-100, dark mode switched off) is light: AppCompat takes no unset mode.
        preferenceRepository.nightMode.observeForever {
            // Runs on every change, and once at registration if a value is already set, so the
            // mode applies before the first activity inflates its views.
            AppCompatDelegate.setDefaultNightMode(if (it == AppCompatDelegate.MODE_NIGHT_UNSPECIFIED) AppCompatDelegate.MODE_NIGHT_NO else it)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notification channels exist only from API 26; the channel id is the package name,
            // and low importance posts without sound.
            val channel = NotificationChannel(packageName, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW)
            getSystemService(NotificationManager::class.java).createNotificationChannel(channel)
        }
        WorkManager.getInstance(this).enqueue(OneTimeWorkRequest.from(TempProjectCleanupWorker::class.java))
    }

    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().build()
}
