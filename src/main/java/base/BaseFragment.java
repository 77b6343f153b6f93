package base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.lorvonix.compass.R;

/**
 * A screen with its own theme and a titled toolbar; subclasses set both before onCreate. Its view
 * is the compass screen's layout.
 */
public class BaseFragment extends Fragment {
    private int themeResource;
    private int titleResource;

    public void setThemeResource(int themeResource) {
        this.themeResource = themeResource;
    }

    public void setTitleResource(int titleResource) {
        this.titleResource = titleResource;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.cloneInContext(new ContextThemeWrapper(requireContext(), themeResource))
                .inflate(R.layout.compass_screen, container, false);
        ((Toolbar) view.findViewById(R.id.toolbar)).setTitle(titleResource);
        return view;
    }
}
