/*
 * Holds the user's filter choices (date mode, date range, zones, neighbourhood text and ordering),
 * and offers static helpers that cut a list of Bloco down by neighbourhood, date, relative day or
 * name. Each static helper builds a new list and leaves the input list's contents and order
 * unchanged. filterByDate, however, changes the Date objects it is given. The date checks go
 * through each Bloco's getInitialDateFormated and DateHelper. The instance state set in the
 * constructor is not read by the static helpers.
 */
package daniel.rocha.carnaval2015.model;

import android.content.Context;
import android.widget.Toast;

import daniel.rocha.carnaval2015.persistence.AppPreferences;
import daniel.rocha.carnaval2015.ui.filter.model.FilterBairroEnum;
import daniel.rocha.carnaval2015.ui.filter.model.FilterDataEnum;
import daniel.rocha.carnaval2015.ui.filter.model.FilterOrderEnum;
import daniel.rocha.carnaval2015.utils.DateHelper;
import daniel.rocha.carnaval2015.utils.StringHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

public class Filter {

	private CityEnum cityEnum;
	private FilterDataEnum dataEnum;
	private Date dataInicial;
	private Date dataFinal;
	private ArrayList<FilterBairroEnum> bairroEnums;
	private String bairro;
	private FilterOrderEnum orderEnum;

	/**
	 * A Context is needed only so AppPreferences can read the current city; building the zone list
	 * also sets cityEnum as a side effect.
	 */
	public Filter(Context context) {
		// Seta uma data por padrão, caso o usuário altere o tipo de data já muda esse valor
		setDataEnum(FilterDataEnum.APARTIRHOJE);
		setBairroEnums(getBairroEnumsByCity(context));
		// Por padrão ordena pela data
		setOrderEnum(FilterOrderEnum.DATA);
	}

	/**
	 * Resets cityEnum first. It then sets cityEnum to RJ and returns the four RJ zones only when
	 * the saved city's name equals CityEnum.RJ.toString(). For any other city, both the returned
	 * list and cityEnum stay null.
	 */
	private ArrayList<FilterBairroEnum> getBairroEnumsByCity(Context context) {
		ArrayList<FilterBairroEnum> bairroLocalEnums = null;
		cityEnum = null;

		AppPreferences appPreferences = new AppPreferences(context);
		// Necessário analisar a cidade para pegar os bairros certos
		if (appPreferences.getCurrentCity().getName().equals(CityEnum.RJ.toString())) {
			bairroLocalEnums = getRJZonas();
			cityEnum = CityEnum.RJ;
		}

		return bairroLocalEnums;
	}

	private ArrayList<FilterBairroEnum> getRJZonas() {
		ArrayList<FilterBairroEnum> bairrosRJ = new ArrayList<>();
		bairrosRJ.add(FilterBairroEnum.NORTE);
		bairrosRJ.add(FilterBairroEnum.SUL);
		bairrosRJ.add(FilterBairroEnum.OESTE);
		bairrosRJ.add(FilterBairroEnum.CENTRAL);
		return bairrosRJ;
	}

	private ArrayList<FilterBairroEnum> getSPZonas() {
		ArrayList<FilterBairroEnum> bairrosSP = new ArrayList<>();
		bairrosSP.add(FilterBairroEnum.NORTE);
		bairrosSP.add(FilterBairroEnum.SUL);
		bairrosSP.add(FilterBairroEnum.OESTE);
		bairrosSP.add(FilterBairroEnum.CENTRAL);
		bairrosSP.add(FilterBairroEnum.LESTE);
		return bairrosSP;
	}

	public FilterDataEnum getDataEnum() {
		return dataEnum;
	}

	public void setDataEnum(FilterDataEnum dataEnum) {
		this.dataEnum = dataEnum;
	}

	public Date getDataInicial() {
		return dataInicial;
	}

	public void setDataInicial(Date dataInicial) {
		this.dataInicial = dataInicial;
	}

	public Date getDataFinal() {
		return dataFinal;
	}

	public void setDataFinal(Date dataFinal) {
		this.dataFinal = dataFinal;
	}

	public ArrayList<FilterBairroEnum> getBairroEnums() {
		return bairroEnums;
	}

	public void setBairroEnums(ArrayList<FilterBairroEnum> bairroEnums) {
		this.bairroEnums = bairroEnums;
	}

	public String getBairro() {
		return bairro;
	}

	public void setBairro(String bairro) {
		this.bairro = bairro;
	}

	public FilterOrderEnum getOrderEnum() {
		return orderEnum;
	}

	public void setOrderEnum(FilterOrderEnum orderEnum) {
		this.orderEnum = orderEnum;
	}

	public CityEnum getCityEnum() {
		return cityEnum;
	}

	public void setCityEnum(CityEnum cityEnum) {
		this.cityEnum = cityEnum;
	}

	/**
	 * Matches by substring after lower-casing both sides and passing them through
	 * StringHelper.removeAccents, so "lapa" keeps a bloco whose neighbourhood is "Lapa Central". A
	 * null or empty bairro returns a copy of the whole list. When bairro is given, every bloco
	 * must have a non-null neighbourhood.
	 */
	public static ArrayList<Bloco> filterByBairro(ArrayList<Bloco> blocoModels, String bairro) {
		ArrayList<Bloco> filteredBlocos = new ArrayList<>();

		if (bairro != null && !bairro.isEmpty()) {
			for (Bloco bloco : blocoModels) {
				String bairroText = StringHelper.removeAccents(bloco.getBlocoModel().getNeighborhood().toLowerCase());
				if (bairroText.contains(StringHelper.removeAccents(bairro.toLowerCase()))) {
					filteredBlocos.add(bloco);
				}
			}
		} else {
			filteredBlocos.addAll(blocoModels);
		}

		return filteredBlocos;
	}

	/**
	 * Unlike filterByBairro, this needs an exact match. Each neighbourhood is lower-cased, run
	 * through removeAccents, then looked up with List.contains, so the entries in bairros must
	 * already be in that same form. An empty bairros list yields an empty result.
	 */
	public static ArrayList<Bloco> filterByListOfBairro(ArrayList<Bloco> blocoModels, ArrayList<String> bairros) {
		ArrayList<Bloco> filteredBlocos = new ArrayList<>();

		for (Bloco blocoModel : blocoModels) {
			String bairro = blocoModel.getBlocoModel().getNeighborhood().toLowerCase();
			bairro = StringHelper.removeAccents(bairro);
			if (bairros.contains(bairro)) {
				filteredBlocos.add(blocoModel);
			}
		}

		return filteredBlocos;
	}

	/**
	 * Keeps blocos whose start day lies between the two dates, both ends included. Both arguments
	 * are changed in place: their time of day is zeroed in the default time zone, and the initial
	 * date also loses its milliseconds, so a getTime() of 86401234 becomes 86401000. Any
	 * exception, such as a null date, is shown as a Toast, and whatever was collected before it is
	 * returned.
	 */
	public static ArrayList<Bloco> filterByDate(Context context, ArrayList<Bloco> blocoModels, Date dataInicial, Date dataFinal) {
		ArrayList<Bloco> filteredBlocos = new ArrayList<>();

		try {
			dataInicial.setHours(0);
			dataInicial.setMinutes(0);
			dataInicial.setSeconds(0);
			dataInicial.setTime(dataInicial.getTime() / 1000 * 1000);

			dataFinal.setHours(0);
			dataFinal.setMinutes(0);
			dataFinal.setSeconds(0);

			int dIday = dataInicial.getDate();
			int dImonth = dataInicial.getMonth();
			int dIyear = dataInicial.getYear();

			int dFday = dataFinal.getDate();
			int dFmonth = dataFinal.getMonth();
			int dFyear = dataFinal.getYear();

			for (Bloco blocoModel : blocoModels) {
				// The bloco's date is set to midnight too, so that only the calendar day takes
				// part in the comparison.
				Date blocoDate = blocoModel.getInitialDateFormated();
				blocoDate.setHours(0);
				blocoDate.setMinutes(0);
				blocoDate.setSeconds(0);

				if (blocoDate.compareTo(dataInicial) >= 0) {
					if (blocoDate.compareTo(dataFinal) <= 0) {
						filteredBlocos.add(blocoModel);
					}
				}
			}
		} catch (Exception e) {
			Toast.makeText(context, e.getMessage(),
					Toast.LENGTH_SHORT).show();
		}
		return filteredBlocos;
	}

	/**
	 * Uses BlocoModel.hasOccurred rather than a date comparison; the result keeps the input order.
	 */
	public static ArrayList<Bloco> filterAPartirDeHoje(ArrayList<Bloco> blocoModels) {
		ArrayList<Bloco> filteredBlocos = new ArrayList<>();

		Date today = new Date();
		for (Bloco blocoModel : blocoModels) {
			if (!blocoModel.getBlocoModel().hasOccurred()) {
				filteredBlocos.add(blocoModel);
			}
		}

		return filteredBlocos;
	}

	public static ArrayList<Bloco> filterAmanha(ArrayList<Bloco> blocoModels) {
		return filterByDateType(blocoModels, DateHelper.DAY_TYPES.TOMORROW);
	}

	public static ArrayList<Bloco> filterHoje(ArrayList<Bloco> blocoModels) {
		return filterByDateType(blocoModels, DateHelper.DAY_TYPES.TODAY);
	}

	public static ArrayList<Bloco> filterOntem(ArrayList<Bloco> blocoModels) {
		return filterByDateType(blocoModels, DateHelper.DAY_TYPES.YESTERDAY);
	}

	/**
	 * Keeps blocos whose start date DateHelper.getDayType puts in the given DAY_TYPES constant,
	 * for example TODAY for filterHoje.
	 */
	private static ArrayList<Bloco> filterByDateType(ArrayList<Bloco> blocoModels, int dayType) {
		ArrayList<Bloco> filteredBlocos = new ArrayList<>();

		for (Bloco blocoModel : blocoModels) {
			Date date = blocoModel.getInitialDateFormated();
			if (DateHelper.getDayType(date.getTime()) == dayType) {
				filteredBlocos.add(blocoModel);
			}
		}

		return filteredBlocos;
	}

	/**
	 * Splits blocos into upcoming and past with verifyBlocoProximosAntigos, then sorts each part
	 * by start date only, ascending. Collections.sort is stable, so blocos on the same date keep
	 * their input order. If both keys are equal, the upcoming list is put last and replaces the
	 * past one.
	 */
	public static HashMap<String, ArrayList<Bloco>> filterProximosAntigos(ArrayList<Bloco> blocoModels, String proximo, String anterior) {
		HashMap<String, ArrayList<Bloco>> hashBlocos = new HashMap<>();
		ArrayList<Bloco> blocoAntigos = new ArrayList<>();
		ArrayList<Bloco> blocoProximos = new ArrayList<>();

		for (Bloco blocoModel : blocoModels) {
			if (verifyBlocoProximosAntigos(blocoModel) == BlocoCalendarEnum.PROXIMOS) {
				blocoProximos.add(blocoModel);
			} else {
				blocoAntigos.add(blocoModel);
			}
		}

		Collections.sort(blocoAntigos, new Comparator<Bloco>() {
			@Override
			public int compare(Bloco o1, Bloco o2) {
				return o1.getInitialDateFormated().compareTo(o2.getInitialDateFormated());
			}
		});

		Collections.sort(blocoProximos, new Comparator<Bloco>() {
			@Override
			public int compare(Bloco o1, Bloco o2) {
				return o1.getInitialDateFormated().compareTo(o2.getInitialDateFormated());
			}
		});

		hashBlocos.put(anterior, blocoAntigos);
		hashBlocos.put(proximo, blocoProximos);

		return hashBlocos;
	}

	/**
	 * Compares year, then month, then day against today, so a bloco dated today counts as
	 * PROXIMOS. With today being day 10 of a month, a bloco on day 10 is PROXIMOS, day 9 is
	 * ANTERIORES, and any later year is PROXIMOS at the first step.
	 */
	public static BlocoCalendarEnum verifyBlocoProximosAntigos(Bloco blocoModel) {
		Date todayDate = new Date(Calendar.getInstance().getTimeInMillis());
		int todayDay = DateHelper.getDayOfDate(todayDate);
		int todayMonth = DateHelper.getMonthOfDate(todayDate);
		int todayYear = DateHelper.getYearOfDate(todayDate);

		int blocoDay = DateHelper.getDayOfDate(blocoModel.getInitialDateFormated());
		int blocoMonth = DateHelper.getMonthOfDate(blocoModel.getInitialDateFormated());
		int blocoYear = DateHelper.getYearOfDate(blocoModel.getInitialDateFormated());

		if (blocoYear > todayYear) {
			return BlocoCalendarEnum.PROXIMOS;
		} else if (blocoYear == todayYear && blocoMonth > todayMonth) {
			return BlocoCalendarEnum.PROXIMOS;
		} else if (blocoYear == todayYear && blocoMonth == todayMonth && blocoDay >= todayDay) {
			return BlocoCalendarEnum.PROXIMOS;
		} else {
			return BlocoCalendarEnum.ANTERIORES;
		}
	}

	/**
	 * Removes accents before lower-casing, the reverse of the neighbourhood filters, then keeps
	 * blocos whose name contains the query as a substring.
	 */
	public static ArrayList<Bloco> filterByName(ArrayList<Bloco> blocoModels, String query) {
		query = StringHelper.removeAccents(query);
		query = query.toLowerCase();
		ArrayList<Bloco> filteredBlocos = new ArrayList<>();

		for (Bloco blocoModel : blocoModels) {
			String blocoName = blocoModel.getBlocoModel().getName();
			blocoName = StringHelper.removeAccents(blocoName);
			blocoName = blocoName.toLowerCase();
			if (blocoName.contains(query)) {
				filteredBlocos.add(blocoModel);
			}
		}

		return filteredBlocos;
	}
}
