// Stand-in for android-spinnerwheel's WheelVerticalView: the app only declares a field of this
// type and never uses it, so it is a plain View.
package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class WheelVerticalView extends View {

    public WheelVerticalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
