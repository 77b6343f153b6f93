package welcome;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lorvonix.compass.R;

/**
 * The first screen: its one button opens the main activity and closes this one.
 */
public abstract class WelcomeActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome);
        findViewById(R.id.start).setOnClickListener(view -> {
            startActivity(new Intent(this, getMainActivityClass()));
            finish();
        });
    }

    protected abstract Class getMainActivityClass();
}
