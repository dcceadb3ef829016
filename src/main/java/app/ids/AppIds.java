/*
 * A non-instantiable holder whose one id equals ExtraIds.ExtraIdValues.primaryId, 2131362550.
 */
package app.ids;

public final class AppIds {
    private AppIds() {
    }

    public static final class Ids {
        private Ids() {
        }

        public static final int primaryId = 2131362550;
    }
}
