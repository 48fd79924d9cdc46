import javax.microedition.rms.RecordStore;

// Keeps the Top Score text in the phone's record store, one record in the game's own store
public class ScoreStore {
	/**
	 * The record store is kept under the game's own name, apart from other MIDlets' stores.
	 */
	private static final String STORE_NAME = "Balls_N30";

	// the saved text, or null while nothing has been saved
	static final String load() {
		try {
			RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
			String text = null;
			if (store.getNumRecords() > 0) {
				// The first record added to a fresh store gets id 1, so the one saved text is
				// always record 1.
				text = new String(store.getRecord(1), "UTF-8");
			}
			store.closeRecordStore();
			return text;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// writes the text in place of the one before
	static final void save(String text) {
		try {
			RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
			// A null text throws here, and the exception is only printed, so nothing is saved.
			byte[] data = text.getBytes("UTF-8");
			if (store.getNumRecords() > 0) {
				store.setRecord(1, data, 0, data.length);
			} else {
				store.addRecord(data, 0, data.length);
			}
			store.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
