package navigation;

import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.lorvonix.compass.R;

import app.compass.CompassFragment;

/**
 * Shows the drawer's destinations in the activity's content: the first one at once, then the one
 * chosen in the drawer. The compass screen is the only destination.
 */
public class NavigationHelper implements NavigationView.OnNavigationItemSelectedListener {
    private final AppCompatActivity activity;
    private final DrawerLayout drawerLayout;

    /** drawerLayout, when not null, is closed after a choice. */
    public NavigationHelper(AppCompatActivity activity, NavigationView navigationView, DrawerLayout drawerLayout) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
        navigationView.setNavigationItemSelectedListener(this);
        showCompass();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        showCompass();
        if (drawerLayout != null) {
            drawerLayout.closeDrawers();
        }
        return true;
    }

    private void showCompass() {
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.content, new CompassFragment()).commit();
    }
}
