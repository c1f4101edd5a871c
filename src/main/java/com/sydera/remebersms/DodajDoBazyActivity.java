package com.sydera.remebersms;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/*
 *  ** UWAGA TEN ACTIVITY REAGUJE NA INTENT Z NAZWĄ pl.catest.modyfikuj_rekord ***
 */
public class DodajDoBazyActivity extends FragmentActivity {
	private EditText mEditNazwaZadania;
	private Button   mButtonDodajDoBazy;
	private Button   mButtonActivityKontakty;
	SimpleCursorAdapter mCursorAdapter;
	private Button mButtonPrzypomnijDialogData;
	private Button mButtonPrzypomnijDialogCzas;
	private Button mButtonRealizacjaDialogData;
	private Button mButtonRealizacjaDialogCzas;
	private String msIdDoModyfikacji="0";
	private boolean mZaznaczonaDataPrzypomnienia=false;
	private boolean mZaznaczonyCzasPrzypomnienia=false;
	private boolean mZaznaczonaDataRealizacji =false;
	private boolean mZaznaczonyCzasRealizacji =false;
	
	// The column index for the _ID column
    private static final int CONTACT_ID_INDEX = 0;
    // The column index for the CONTACT_KEY column
    private static final int LOOKUP_KEY_INDEX = 1;
    //================ Parametry kontaktu, który zostanie przypięty do naszego przypomnienia ============================
    // nazwa osoby oraz nr. telefonu wyciągnięte z kontaków
    private TextView mTextViewNazwaOsoba=null;
    private TextView mTextViewTelefon=null;
    
    private Cursor mCursorAktualnieZaznaczonyKontakt=null;
   
    private Calendar mCalendar=Calendar.getInstance();	// zegar - używany w dialogach do wybrania czasu lub daty
    private String mSearchString="%"; 	// zapytanie (by wyszukiwało wszystko)
    private String[] mSelectionArgs={mSearchString};	 // zapytanie podstawiane za znaczek ? z parametru SELECTION
    boolean mWszystkiePolaNaFormularzuZaznaczone=false;
    public enum rodzaj_dialogu{DIALOGPRZYPOMNIENIEDATA, // data przypomnienia SMS
    						   DIALOGTERMINDATA,		// data realizacji
    						   DIALOGPRZYPOMNIENIECZAS,	// czas przypomnienia
    						   DIALOGTERMINCZAS};		// czas realizacji
    private rodzaj_dialogu mRodzajDialogu;				// Zmienna wskazująca na z którego dialogu korzystamy
    
    
    @SuppressLint("InlinedApi")
	private static final String[] PROJECTION = {};
    // Defines a variable for the search string
    @SuppressLint("InlinedApi")
	static final String SELECTION =
        ContactsContract.Contacts.DISPLAY_NAME_PRIMARY + " LIKE ?";
    
    @SuppressLint("InlinedApi")
	static final String[] FROM_COLUMNS = {
        ContactsContract.Contacts.DISPLAY_NAME_PRIMARY,ContactsContract.CommonDataKinds.Phone.NUMBER
    };
    // Defines a list of view IDs that will receive the Cursor columns for each row
    static final int[] TO_IDS = {R.id.textView1,R.id.textView2};
    
    /*
     *   Dialog za pomocą którego wybieramy datę przypomnienia 
     *   W zależności od tego który przycisk wywołał dialog
     *   ustaw datę:
     *   	dla przypomnienia
     *   	dla realizacji
     */
    private DatePickerDialog.OnDateSetListener mDataDialogListener=new DatePickerDialog.OnDateSetListener(){

		// mCalendar is shared by both date dialogs and both time dialogs. Setting the date here
		// keeps the time of day already in it, and the next dialog opens on the value chosen last.
		@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
		mCalendar.set(Calendar.YEAR, year);
		mCalendar.set(Calendar.MONTH, monthOfYear);
		mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);   
		String format = "yyyy-MM-dd"; // tekst
		SimpleDateFormat sdf = new SimpleDateFormat(format,Locale.getDefault());
		// mRodzajDialogu is set by the button's click handler just before the dialog opens, and it
		// decides which button gets the text and which flag is set. If it holds a time-dialog
		// value, the chosen date goes only into mCalendar.
		if (mRodzajDialogu==rodzaj_dialogu.DIALOGPRZYPOMNIENIEDATA){
			mButtonPrzypomnijDialogData.setText(sdf.format(mCalendar.getTime()));
			mZaznaczonaDataPrzypomnienia=true; // ustawiamy został wybrany termin przypomnienia
		}
		else if(mRodzajDialogu==rodzaj_dialogu.DIALOGTERMINDATA){
			mButtonRealizacjaDialogData.setText(sdf.format(mCalendar.getTime()));
			mZaznaczonaDataRealizacji =true; // ustawiamy że został wybrany termin realizacji
		}
	}};
	
	/*
	 *   Dialog za pomocą którego wybieramy czas przypomnienia 
	 *   W zależności od tego który przycisk wywołał dialog ustaw czas
	 *   	czas przypomnienia
	 *   	czas realizacji
	 */
	private TimePickerDialog.OnTimeSetListener mCzasDialogListener=new TimePickerDialog.OnTimeSetListener(){

	// Only the hour and minute are set; the seconds already in mCalendar are kept, so "HH:mm:ss"
	// can show seconds that are not zero.
	@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
		mCalendar.set(Calendar.MINUTE, minute);   
		String format = "HH:mm:ss"; // tekst
		SimpleDateFormat sdf = new SimpleDateFormat(format,Locale.getDefault());
		// As with the date listener, the target button depends on mRodzajDialogu, which is set by
		// the click handler that opened this dialog.
		if (mRodzajDialogu==rodzaj_dialogu.DIALOGPRZYPOMNIENIECZAS){
		mButtonPrzypomnijDialogCzas.setText(sdf.format(mCalendar.getTime()));
		mZaznaczonyCzasPrzypomnienia=true; // ustawiamy został wybrane przypomnienie
		}
		else if(mRodzajDialogu==rodzaj_dialogu.DIALOGTERMINCZAS){
			mButtonRealizacjaDialogCzas.setText(sdf.format(mCalendar.getTime()));
			mZaznaczonyCzasRealizacji=true; // ustawiamy że został wybrany termin realizacji
		}
}};

	 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dodaj_do_bazy);
		
		// Przycisk wywołujący activity wyboru kontaktu
		mButtonActivityKontakty=(Button)findViewById(R.id.buttonActivityKontakty);
		mButtonActivityKontakty.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),WybierzKontakt.class);
		    	// Request code 20126 matches the result code that onActivityResult expects back
		    	// from WybierzKontakt.
		    	startActivityForResult(intent,20126);
			}});
		
		mTextViewNazwaOsoba=(TextView)findViewById(R.id.textViewOsobaNazwa);
		mTextViewTelefon=(TextView)findViewById(R.id.textViewOsobaTelefon);
		
		// Godzina przypomnienia
		mButtonPrzypomnijDialogCzas=(Button)findViewById(R.id.buttonGodzinaPrzypomnienia);
		mButtonPrzypomnijDialogCzas.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
			mRodzajDialogu=rodzaj_dialogu.DIALOGPRZYPOMNIENIECZAS;
			WywolajDialogUstawCzas();
			}});
		
		mButtonRealizacjaDialogCzas=(Button)findViewById(R.id.buttonGodzinaGodzinaRealizacji);
		mButtonRealizacjaDialogCzas.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
			mRodzajDialogu=rodzaj_dialogu.DIALOGTERMINCZAS;
			WywolajDialogUstawCzas();
			}});
		
		mButtonRealizacjaDialogData=(Button)findViewById(R.id.buttonDataRealizacji);
		mButtonRealizacjaDialogData.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
			mRodzajDialogu=rodzaj_dialogu.DIALOGTERMINDATA;		
			WywolajDialogUstawDate();
		}});
			
		mButtonPrzypomnijDialogData=(Button)findViewById(R.id.buttonDataPrzypomnienia);
		mButtonPrzypomnijDialogData.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
			mRodzajDialogu=rodzaj_dialogu.DIALOGPRZYPOMNIENIEDATA;
			WywolajDialogUstawDate();
			}});
		
		// Kursor w którym przechowywane są informacje o zaznaczonym kontakcie
		mCursorAktualnieZaznaczonyKontakt=null;
		// Nazwa tworzonego zadania
		mEditNazwaZadania=(EditText)findViewById(R.id.editTextNazwaZadania);
		// Przycisk który wstawi rekord do bazy
		mButtonDodajDoBazy=(Button)findViewById(R.id.buttonDodajZadanie);
		mButtonDodajDoBazy.setOnClickListener(new View.OnClickListener () {
			@Override
			public void onClick(View v) {
				String sOsoba=mTextViewNazwaOsoba.getText().toString();
				String sTelefon=mTextViewTelefon.getText().toString();
				// Sprawdzamy, czy zostały wybrane WSZYSTKIE parametry przypomnienia oraz czy została podana jego nazwa
				if(sOsoba.length() >0  && sTelefon.length()>0 &&
				   mEditNazwaZadania.getText().length()>0	   &&
				   mZaznaczonaDataPrzypomnienia				&&
				   mZaznaczonaDataRealizacji				&&
				   mZaznaczonyCzasPrzypomnienia				&&
				   mZaznaczonyCzasRealizacji){
				// The values are read from the button labels, so each label must already hold the
				// text written by the pickers or by the edit branch. The result is the date and
				// time joined by one space, for example "2024-03-05 14:30:00".
				String sDataiGodzinaRealizacji=mButtonRealizacjaDialogData.getText().toString() +" "+ mButtonRealizacjaDialogCzas.getText().toString();
				String sDataiGodzinaPrzypomnienia=mButtonPrzypomnijDialogData.getText().toString() +" "+ mButtonPrzypomnijDialogCzas.getText().toString();
				String sNazwaZadania=mEditNazwaZadania.getText().toString();
				
				Intent intent=new Intent();
				intent.putExtra("nazwa_zadania_do_bazy", sNazwaZadania);
				intent.putExtra("kontakt_nazwa", sOsoba);
				intent.putExtra("kontakt_telefon", sTelefon);
				intent.putExtra("data_zakonczenia_zadania", sDataiGodzinaRealizacji);
				intent.putExtra("data_przypomnienia_zadania_do_bazy", sDataiGodzinaPrzypomnienia);
				// The create path is taken only while the field still holds the initial "0" it was
				// declared with; the edit branch of onCreate replaces it with the "_id" extra,
				// which selects the 20127 result code and the record id extra instead.
				if(msIdDoModyfikacji=="0"){
					setResult(20125,intent);
				}else{	// MODYFIKACJA
					intent.putExtra("do_bazy_id_modyfikowanego", msIdDoModyfikacji);
					setResult(20127,intent);
					// Reset so that this instance goes back to the create path afterwards.
					msIdDoModyfikacji="0";
				}
				finish();
				}
	}});
		
		// Ta część tworzy nam kontrolki w zależności od tego, czy mamy do czynienia z 
		// tworzeniem czy z modyfikacją
		Intent intent=new Intent(getIntent());
		// The edit branch runs only when the incoming action is "pl.catest.modyfikuj_rekord",
		// compared without regard to case; any other action leaves the form empty for a new task.
		if(intent.getAction().equalsIgnoreCase("pl.catest.modyfikuj_rekord")){	
			// In edit mode all four picker flags start as true, because the buttons are filled
			// below from the stored dates, so the form can be saved without reopening any dialog.
			mZaznaczonaDataPrzypomnienia=true;
			mZaznaczonaDataRealizacji=true;
			mZaznaczonyCzasPrzypomnienia=true;
			mZaznaczonyCzasRealizacji =true;
			// pobieramy parametry zadania z intencji
			msIdDoModyfikacji=intent.getStringExtra("_id");
			String sOsoba=intent.getStringExtra("osoba");
			String sTelefon=intent.getStringExtra("telefon");
			String sNazwaZadania=intent.getStringExtra("zadanie");
			String sDataPrzypomnienia=intent.getStringExtra("data_przypomnienia");
			String sDataRealizacji=intent.getStringExtra("data_zakonczenia");
			// datę ustawiamy w guzikach które wywołują
			// kalendarz do podania jej
			String format = "yyyy-MM-dd"; // tekst
			SimpleDateFormat sdf = new SimpleDateFormat(format,Locale.getDefault());
			// One stored value per date is split across two buttons: "yyyy-MM-dd" goes on the date
			// button here and "HH:mm:ss" on the time button below, so that saving joins them back
			// as "2024-03-05 14:30:00".
			mButtonPrzypomnijDialogData.setText(sdf.format(MainActivity.StringToCzas(sDataPrzypomnienia)));
			mButtonRealizacjaDialogData.setText(sdf.format(MainActivity.StringToCzas(sDataRealizacji)));
			// to samo co wyżej tylko dla czasu
			format = "HH:mm:ss"; // tekst
			SimpleDateFormat sdf1 = new SimpleDateFormat(format,Locale.getDefault());
			mButtonPrzypomnijDialogCzas.setText(sdf1.format(MainActivity.StringToCzas(sDataPrzypomnienia)));
			mButtonRealizacjaDialogCzas.setText(sdf1.format(MainActivity.StringToCzas(sDataRealizacji)));
			
			mTextViewNazwaOsoba.setText(sOsoba);
			mTextViewTelefon.setText(sTelefon);
			mEditNazwaZadania.setText(sNazwaZadania);
		}
	}
	
	/*
	 *  Funkcja wywołania dialogu TimePickerDialog z prośbą
	 *  o przekazanie przez niego czasu
	 *  
	 *  UWAGA W TYM DIALOGU JESTEŚMY WYBIERAJĄC CZAS -> stąd jego nazwa
	 *  
	 *  W zależności od tego który przycisk wywołał dialog ustaw czas
	 *   	czas przypomnienia
	 *   	czas realizacji
	 *   
	 *   Listener dialogu wpisuje czas do wybranego przycisku
	 */
	private void WywolajDialogUstawCzas(){
		int godzina=mCalendar.get(Calendar.HOUR_OF_DAY);
		int minuta=mCalendar.get(Calendar.MINUTE);
		// The picker starts at the last time held in mCalendar, or at the current time if nothing
		// has been picked yet. The final argument selects the 24-hour view, which matches the "HH"
		// format.
		TimePickerDialog tpd=new TimePickerDialog(this,mCzasDialogListener,godzina,minuta, true);
		tpd.show();
	}
	
	/*
	 *  Funkcja wywołania dialogu DatePickerDialog z prośbą
	 *  o przekazanie przez niego daty
	 *  
	 *  W zależności od tego który przycisk wywołał dialog ustaw datę na:
	 *   	dla przypomnienia
	 *   	dla termiu realizacji
	 *   	
	 *   Listener dialogu wpisuje datę do wybranego przycisku   
	 *   	
	 */
	
	private void WywolajDialogUstawDate(){
	int rok=mCalendar.get(Calendar.YEAR);
	// Calendar.MONTH is counted from zero, and DatePickerDialog expects the same, so the value is
	// passed on unchanged.
	int miesiac=mCalendar.get(Calendar.MONTH);
	int dzien=mCalendar.get(Calendar.DAY_OF_MONTH);
	DatePickerDialog dpd=new DatePickerDialog(this,mDataDialogListener,rok,miesiac,dzien);
	dpd.show();	
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	/* Wynik działania wybierania kontaktu do przypomnienia SMS        	*/
	/* jego parametry (nazwa kontaktu oraz numer telefonu) zwracane są     */
	/* w intencji i zostają umieszczone w formatce, w polach               */
	/* nadającego się do tego textView										*/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // The switch tests resultCode rather than requestCode; the contact screen returns its data
	    // with result code 20126.
	    switch(resultCode) {
	    case 20126:     
	    	String sNazwa=null;
	    	String sTelefon=null;
	    	// With result code 20126, data must not be null, because the extras are read from it
	    	// directly.
	    	sNazwa=data.getStringExtra("kontakt_nazwa");
	    	sTelefon=data.getStringExtra("kontakt_telefon");
	    	mTextViewNazwaOsoba.setText(sNazwa);
	    	mTextViewTelefon.setText(sTelefon);
	    	break;
	   default:
	    	break;
	    }
	    super.onActivityResult(requestCode, resultCode, data);
	}
}
