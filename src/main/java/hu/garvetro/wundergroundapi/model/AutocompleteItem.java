/*
 * Holds one place suggestion, with native and English variants of city, country and state. Callers
 * pick a variant by comparing a target language with UiLanguage, and getFormattedName combines the
 * chosen parts into a display label. Identity rests on zmw alone, because equals and hashCode
 * ignore every other field. The nested Builder collects fields one by one and can derive zmw from
 * urlPart, and a name from city and country name, before build.
 */
package hu.garvetro.wundergroundapi.model;

import hu.garvetro.util.Splitter;
import hu.garvetro.util.Strings;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Iterator;

public final class AutocompleteItem implements Serializable {

	public final String name;
	final String city;
	final String country;
	final String state;
	final String englishCity;
	final String englishCountry;
	final String englishState;
	public final String UiLanguage;
	public final String type;
	public final String zmw;
	public final String town;
	public final String timezone;
	public final String urlPart;
	final String countryName;

	public String getCity() {
		return city;
	}

	public String getCountry() {
		return country;
	}

	public String getState() {
		return state;
	}

	public boolean isAmerica() {
		// matches requires the whole string to match, so only exactly "US" counts. A null country
		// becomes empty and yields false.
		return Strings.nullToEmpty(country).matches("US");
	}

	public boolean needsEnglishSubstitute() {
		// True when either the English city or the English country is missing, even if the English
		// state is present.
		return Strings.isNullOrEmpty(englishCity) || Strings.isNullOrEmpty(englishCountry);
	}

	public String getState(String targetLang) {
		// The English value is used only when the target language differs from UiLanguage
		// (ignoring case) and an English value exists. For example, UiLanguage "hu", target "en"
		// and englishState "X" give "X". A null targetLang throws.
		return !targetLang.equalsIgnoreCase(UiLanguage) && !Strings.isNullOrEmpty(englishState) ? englishState : state;
	}

	public String getCity(String targetLang) {
		return !targetLang.equalsIgnoreCase(UiLanguage) && !Strings.isNullOrEmpty(englishCity) ? englishCity : city;
	}

	public String getCountry(String targetLang) {
		return !targetLang.equalsIgnoreCase(UiLanguage) && !Strings.isNullOrEmpty(englishCountry) ? englishCountry : country;
	}

	@Override
	public String toString() {
		return "AutocompleteItem [name=" + name + ", city=" + city + ", country=" + country + ", state=" + state
				+ ", englishCity=" + englishCity + ", englishCountry=" + englishCountry + ", englishState="
				+ englishState + ", UiLanguage=" + UiLanguage + ", type=" + type + ", zmw=" + zmw + ", town=" + town
				+ ", timezone=" + timezone + ", urlPart=" + urlPart + ", countryName=" + countryName + "]";
	}

	@Override
	public boolean equals(Object object) {
		boolean result = false;
		if (object != null && object instanceof AutocompleteItem) {
			AutocompleteItem that = (AutocompleteItem) object;
			// Only zmw is compared, so two items with the same zmw but different names are equal
			// and collapse into one entry in sets and maps.
			result = zmw.matches(that.zmw);
		}

		return result;
	}
	
	@Override
	public int hashCode() {
		return zmw.hashCode();
	}

	public String getFormattedName(String language) {
		// Unless both the native city and the native country are non-empty, the stored name is
		// returned unchanged.
		String name = this.name;
		
		if(!Strings.isNullOrEmpty(city) &&
				!Strings.isNullOrEmpty(country)) {
			// US locations show the state instead of the country
			String area = null;
			if(isAmerica()) {
				area = getState(language);
			}
			
			// A missing or empty state falls back to the country, so US items without a state
			// still get a label.
			if(Strings.isNullOrEmpty(area)) {
				area = getCountry(language);
			}
			
			// The emptiness checks above use the native fields, but the printed parts come from
			// the language-aware getters, which may pick English values.
			name = MessageFormat.format("{0}, {1}", getCity(language), area);
		}
		return name;
	}

	public AutocompleteItem(String name, String city, String country, String state, String englishCity,
			String englishCountry, String englishState, String uiLanguage, String type, String zmw, String town,
			String timezone, String urlPart, String countryName) {
		super();
		this.name = name;
		this.city = city;
		this.country = country;
		this.state = state;
		this.englishCity = englishCity;
		this.englishCountry = englishCountry;
		this.englishState = englishState;
		UiLanguage = uiLanguage;
		this.type = type;
		this.zmw = zmw;
		this.town = town;
		this.timezone = timezone;
		this.urlPart = urlPart;
		this.countryName = countryName;
	}

	/**
	 * Setters return the builder for chaining. build performs no validation, so any field never
	 * set stays null.
	 */
	public static class Builder {
		private String bldName;
		private String bldCity;
		private String bldCountry;
		private String bldState;
		private String bldEnglishCity;
		private String bldEnglishCountry;
		private String bldEnglishState;
		private String bldUiLanguage;
		private String bldType;
		private String bldZmw;
		private String bldTown;
		private String bldTimezone;
		private String bldUrlPart;
		private String bldCountryName;

		public Builder name(String name) {
			bldName = name; return this;
		}

		public Builder city(String city) {
			bldCity = city; return this;
		}

		public Builder country(String country) {
			bldCountry = country; return this;
		}

		public Builder state(String state) {
			bldState = state; return this;
		}

		public Builder englishCity(String englishCity) {
			bldEnglishCity = englishCity; return this;
		}

		public Builder englishCountry(String englishCountry) {
			bldEnglishCountry = englishCountry; return this;
		}

		public Builder englishState(String englishState) {
			bldEnglishState = englishState; return this;
		}

		public Builder uiLanguage(String uiLanguage) {
			bldUiLanguage = uiLanguage; return this;
		}

		public Builder type(String type) {
			bldType = type; return this;
		}

		public Builder zmw(String zmw) {
			bldZmw = zmw; return this;
		}

		public Builder town(String town) {
			bldTown = town; return this;
		}

		public Builder timezone(String timezone) {
			bldTimezone = timezone; return this;
		}

		public Builder urlPart(String urlPart) {
			bldUrlPart = urlPart; return this;
		}

		public Builder countryName(String countryName) {
			bldCountryName = countryName; return this;
		}
		
		public AutocompleteItem build() {
			return new AutocompleteItem(bldName, bldCity, bldCountry, bldState, bldEnglishCity, bldEnglishCountry, bldEnglishState, bldUiLanguage, bldType, bldZmw, bldTown, bldTimezone, bldUrlPart, bldCountryName);
		}

		/**
		 * These report whether name or zmw is still missing, which decides whether fillName or
		 * fillZmw is needed.
		 */
		public boolean hasName() {
			return !Strings.isNullOrEmpty(bldName);
		}
		public boolean hasZmw() {
			return ! Strings.isNullOrEmpty(bldZmw);
		}

		// the zmw is the last ':'-separated segment of the url part
		public void fillZmw() {
			Iterable<String> splitBy = Splitter.on(":").split(bldUrlPart);
			Iterator<String> it = splitBy.iterator();
			// The loop overwrites zmw with each segment, so only the last one survives; "a:b:c"
			// gives "c". urlPart must be set before this call.
			String zmw = null;
			while (it.hasNext()) {
				zmw = it.next();
			}

			zmw(zmw);
		}

		public void fillName() {
			// No space follows the comma, and a null city or country name is appended as the text
			// "null", so set both first.
			name(new StringBuilder().append(bldCity).append(",").append(bldCountryName).toString());
		}
	}
}
