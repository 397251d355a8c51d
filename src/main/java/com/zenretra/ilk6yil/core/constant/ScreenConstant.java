/*
 * Holds the display names of the app's screens and add forms as string fields, along with one
 * two-part format pattern. The strings are not built from the field names: FathersScreen, for
 * example, holds "Fathers Here Screen".
 */
package com.zenretra.ilk6yil.core.constant;

public class ScreenConstant {
	/**
	 * Each field is public, static and not final, so any code can reassign it and every later
	 * reader sees the new text.
	 */
	public static String SplashScreen = "Splash Screen";
	public static String MainScreen = "Main Screen";
	public static String IntroScreen = "Intro Screen";
	public static String FathersScreen = "Fathers Here Screen";
	public static String WeightandHeightScreen = "Weight and Height Screen";
	public static String OldFeedingScreen = "Old Feeding Screen";
	public static String RegistrationScreen = "Registration Screen";
	public static String HealthCardScreen = "Health Card Screen";
	public static String VideoPlayScreen = "Video Play Screen";
	public static String FamilyScreen = "Family Screen";
	public static String AddChildScreen = "Add Child Screen";
	public static String FacebookRegistrationScreen = "Facebook Registration Screen";
	public static String InfoScreen = "Info Screen";
	public static String ForgetPasswordScreen = "Forget Password Screen";
	public static String FacebookFamilyInvitationsScreen = "Facebook Family Invitations Screen";
	public static String SettingsScreen = "Settings Screen";
	public static String EventDetailsScreen = "Event Details Screen";
	/**
	 * The add-form entries, such as AddMedicine, have no "Screen" suffix, unlike most other
	 * values.
	 */
	public static String AddMedicine = "Add Medicine";
	public static String CollageSelectorScreen = "Collage Selector Screen";
	public static String GalleryScreen = "Gallery Screen";
	public static String CalendarScreen = "Calendar Screen";
	public static String FavoritesScreen = "Favorites Screen";
	public static String AddDisease = "Add Disease";
	public static String CollageScreen = "Collage Screen";
	public static String MediaDetailsScreen = "Media Details Screen";
	public static String AddVaccine = "Add Vaccine";
	/**
	 * This is a format pattern rather than a name: String.format with two arguments joins them
	 * with a hyphen, so "a" and "b" give "a-b".
	 */
	public static String ICERIK_DETAY = "%s-%s";
	public static String LoginScreen = "Login Screen";
	public static String UpdateChildScreen = "Update Child Screen";
	public static String AddAllergen = "Add Allergen";
	public static String ContentDetailScreen = "Content Detail Screen";
	public static String SearchScreen = "Search Screen";
	public static String AllContentScreen = "All Content Screen";
	public static String ProfileScreen = "Profile Screen";
	public static String FeedingScreen = "Feeding Screen";
}
