package almevo;

import org.jdesktop.application.Application;
import org.jdesktop.application.SingleFrameApplication;

/**
 * The main class of the application.
 */
public class AlmeVoApp extends SingleFrameApplication {

    /**
     * At startup create and show the main frame of the application.
     */
    @Override
    protected void startup() {
        show(new AlmeVoView(this));
    }

    /**
     * A convenient static getter for the application instance.
     */
    public static AlmeVoApp getApplication() {
        return Application.getInstance(AlmeVoApp.class);
    }

    /**
     * Main method launching the application.
     */
    public static void main(String[] args) {
        launch(AlmeVoApp.class, args);
    }
}
