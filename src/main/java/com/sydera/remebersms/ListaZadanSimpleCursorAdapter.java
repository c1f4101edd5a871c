/*
 * Turns a cursor of reminder rows into list rows. getView moves the cursor stored at construction
 * to the requested row and copies the person, phone, task and two date columns into the row's text
 * views by column name. It dims rows whose numeric deadline has passed and picks two icons: an
 * avatar from UstawIkoneNaPodstawieTytulu, fed with the upper-cased person name, and a status icon
 * from the sms_wyslany flag. Rows are filled by hand without calling the parent's getView, so the
 * from/to arrays given to the constructor are only handed on to the superclass.
 */
package com.sydera.remebersms;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Date;

public class ListaZadanSimpleCursorAdapter extends SimpleCursorAdapter {
	private Context mContext;
	/**
	 * Layout id inflated into every newly built row in getView.
	 */
	private int resource;
	/**
	 * Cursor given at construction; getView reads this reference directly and moves it to each
	 * requested position.
	 */
	private Cursor mZadania;
	
	public ListaZadanSimpleCursorAdapter(Context context, int layout, Cursor c,
			String[] from, int[] to, int flags) {
		super(context, layout, c, from, to, flags);
		resource = layout;
		this.mContext = context;
		this.mZadania = c;     
    }
	/*
	 * Funkcja rozdzielająca wynik pobierania z bazy danych 
	 * i ustawiająca obiektom wyświetlania odpowiednie dane
	 * 
	 * A także kolorująca obiekty w zależności od tego, czy
	 * dane wysłania, przekroczenia itp. 
	 * 
	 * Ikonkę ustawia w zależności od pierwszej litery
	 * (Polskie też)
	 * 
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
    	LinearLayout rowView;
    	// A new row is a bare LinearLayout with the row layout inflated into it as a child
    	// (attachToRoot true). That is why a recycled convertView can be cast back to
    	// LinearLayout.
    	if (convertView == null) {
    		 rowView = new LinearLayout(mContext);
    		 LayoutInflater inflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		 inflater.inflate(resource, rowView,true);
    	}
    	else {
    		rowView=(LinearLayout)convertView;
    	}
    	// If the cursor cannot reach this position, the view is returned without its fields being
    	// set, so a recycled row keeps whatever the previous row showed.
    	if(mZadania.moveToPosition(position)){
        TextView tvOsoba,
        		 tvTelefon,
        		 tvNazwaZadania,
        		 tvDataPrzypomnienia,
        		 tvDataRealizacji;
        ImageView ivWyslany;
        tvOsoba=(TextView)rowView.findViewById(R.id.textViewOsoba);
        tvTelefon=(TextView)rowView.findViewById(R.id.textViewTelefon);
        tvNazwaZadania=(TextView)rowView.findViewById(R.id.textViewNazwaZadania);
        tvDataPrzypomnienia=(TextView)rowView.findViewById(R.id.textViewDataPrzypomnienia);
        tvDataRealizacji=(TextView)rowView.findViewById(R.id.textViewDataRealizacji);
        ivWyslany=(ImageView)rowView.findViewById(R.id.imageViewSMSPrzypomnienie);
        // Column indexes are looked up by name on every call rather than cached.
        tvOsoba.setText(mZadania.getString(mZadania.getColumnIndex("osoba")));
        tvTelefon.setText(mZadania.getString(mZadania.getColumnIndex("telefon")));
        tvNazwaZadania.setText(mZadania.getString(mZadania.getColumnIndex("zadanie")));
        tvDataPrzypomnienia.setText(mZadania.getString(mZadania.getColumnIndex("data_przypomnienia")));
        tvDataRealizacji.setText(mZadania.getString(mZadania.getColumnIndex("data_zakonczenia")));
        // Sprawdzamy, czy czas realizacji zadania został przekroczony. Jeśli tak, wiersz jest przygaszony
        // Jeśli nie, jest w pełni widoczny
        Date czas = new Date();
        // The deadline column is compared directly with the current time in epoch milliseconds, so
        // it must be stored in that unit. For example, a deadline of 1000 against a current time
        // of 5000 is overdue and gives alpha 0.5.
        long iCzas=czas.getTime();
        long iTerminWykonaniaZadania=mZadania.getLong(mZadania.getColumnIndex("data_zakonczenia_INT"));
        if (iTerminWykonaniaZadania < iCzas )
        {
        	rowView.setAlpha(0.5f);
        }
        else
        {
        	// Alpha is reset explicitly because a recycled row may still carry 0.5 from an overdue
        	// row it showed before.
        	rowView.setAlpha(1.0f);
        }
        // ustawiamy okrąg
        String sOsoba=tvOsoba.getText().toString().toUpperCase();
        // wyciągamy z pliku res layout ImageView i ustawiamy na nim ikonę
        ImageView ivDot = (ImageView)rowView.findViewById(R.id.ivRowLogo);
        // The empty check guards charAt(0) in the helper, which would throw on an empty string.
        if(sOsoba.isEmpty()){
        	ivDot.setImageResource(R.drawable.literapusta);
        }
        else{
        	UstawIkoneNaPodstawieTytulu(sOsoba, ivDot);
        }
        // Only the exact value 1 selects the alarm icon; 0 or any other number shows the not-sent
        // icon.
        if(mZadania.getInt(mZadania.getColumnIndex("sms_wyslany"))==1){
        	ivWyslany.setImageResource(R.drawable.ic_action_alarms); // zegarek
        }else{
        	ivWyslany.setImageResource(R.drawable.sms_nie_wyslany); // znaczek nie wysłanych sms-ów
        }
    	}
        return rowView;
    }
	
	/**
	 * Maps the first character to a drawable. Only upper-case letters, upper-case Polish letters
	 * and digits have cases, so callers must pass a non-empty, upper-cased string. For example,
	 * "żaba" upper-cased to "ŻABA" selects literazzz.
	 */
	private void UstawIkoneNaPodstawieTytulu(String upperTytul,ImageView ivDot) {
		char Pierwsza=upperTytul.charAt(0);
		switch(Pierwsza)
		{
		case 'A':
			ivDot.setImageResource(R.drawable.literaa);
			break;
		case 'B':
			ivDot.setImageResource(R.drawable.literab);
			break;
		case 'C':
			ivDot.setImageResource(R.drawable.literac);
			break;
		case 'D':
			ivDot.setImageResource(R.drawable.literad);
			break;
		case 'E':
			ivDot.setImageResource(R.drawable.literae);
			break;
		case 'F':
			ivDot.setImageResource(R.drawable.literaf);
			break;
		case 'G':
			ivDot.setImageResource(R.drawable.literag);
			break;
		case 'H':
			ivDot.setImageResource(R.drawable.literah);
			break;
		case 'I':
			ivDot.setImageResource(R.drawable.literai);
			break;
		case 'J':
			ivDot.setImageResource(R.drawable.literaj);
			break;
		case 'K':
			ivDot.setImageResource(R.drawable.literak);
			break;
		case 'L':
			ivDot.setImageResource(R.drawable.literal);
			break;
		case 'M':
			ivDot.setImageResource(R.drawable.literam);
			break;
		case 'N':
			ivDot.setImageResource(R.drawable.literan);
			break;
		case 'O':
			ivDot.setImageResource(R.drawable.literao);
			break;
		case 'P':
			ivDot.setImageResource(R.drawable.literap);
			break;
		case 'Q':
			ivDot.setImageResource(R.drawable.literaq);
			break;
		case 'R':
			ivDot.setImageResource(R.drawable.literar);
			break;
		case 'S':
			ivDot.setImageResource(R.drawable.literas);
			break;
		case 'T':
			ivDot.setImageResource(R.drawable.literat);
			break;
		case 'U':
			ivDot.setImageResource(R.drawable.literau);
			break;
		case 'V':
			ivDot.setImageResource(R.drawable.literav);
			break;
		case 'W':
			ivDot.setImageResource(R.drawable.literaw);
			break;
		case 'X':
			ivDot.setImageResource(R.drawable.literax); 
			break;
		case 'Y':
			ivDot.setImageResource(R.drawable.literay);
			break;
		case 'Z':
			ivDot.setImageResource(R.drawable.literaz);
			break;
		case 'Ó':
			ivDot.setImageResource(R.drawable.literaoo);
			break;
		case 'Ą':
			ivDot.setImageResource(R.drawable.literaaa);
			break;
		case 'Ć':
			ivDot.setImageResource(R.drawable.literacc);
			break;
		case 'Ę':
			ivDot.setImageResource(R.drawable.literaee);
			break;
		case 'Ł':
			ivDot.setImageResource(R.drawable.literall);
			break;
		case 'Ń':
			ivDot.setImageResource(R.drawable.literann);
			break;
		case 'Ś':
			ivDot.setImageResource(R.drawable.literass);
			break;
		case 'Ź':
			ivDot.setImageResource(R.drawable.literazz);
			break;
		case 'Ż':
			ivDot.setImageResource(R.drawable.literazzz);
			break;
		case '0':
			ivDot.setImageResource(R.drawable.litera0);
			break;
		case '1':
			ivDot.setImageResource(R.drawable.litera1);
			break;
		case '2':
			ivDot.setImageResource(R.drawable.litera2);
			break;
		case '3':
			ivDot.setImageResource(R.drawable.litera3);
			break;
		case '4':
			ivDot.setImageResource(R.drawable.litera4);
			break;
		case '5':
			ivDot.setImageResource(R.drawable.litera5);
			break;
		case '6':
			ivDot.setImageResource(R.drawable.litera6);
			break;
		case '7':
			ivDot.setImageResource(R.drawable.litera7);
			break;
		case '8':
			ivDot.setImageResource(R.drawable.litera8);
			break;
		case '9':
			ivDot.setImageResource(R.drawable.litera9);
			break;
		
		
		// Any other first character, such as punctuation or a letter outside A–Z and the listed
		// Polish ones, gets the same blank drawable used for an empty name.
		default:
			ivDot.setImageResource(R.drawable.literapusta);
			break;
	}
		
}
}
