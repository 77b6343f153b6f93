package activity

import androidx.appcompat.app.AppCompatActivity
import com.lorvonix.tools.localization.LocalizedActivityDelegateImpl

/**
 * Prepares an activity before its creation, so that a change of the app's locale recreates it.
 */
class ActivityInitializer {
    companion object {
        fun initialize(activity: AppCompatActivity) {
            activity.lifecycle.addObserver(LocalizedActivityDelegateImpl(activity))
        }
    }
}
