/*
 * Holds the app's static lookup tables: a small colour palette and the Arabic letters. It also
 * holds a vocabulary set and the frames of the animations. Several groups are parallel arrays,
 * where the same index in each array describes one item, so entries must be added, removed or
 * moved in every array of a group at once.
 */
package net.obmerix.letslearn;

import android.graphics.Color;

public final class Constants {
	/**
	 * Five android.graphics.Color values. Code that picks a colour by index depends on this order.
	 */
	public static final int[] COLORS = {Color.BLACK,Color.BLUE,Color.GRAY,Color.MAGENTA, Color.WHITE};

	public static final String[] LETTERS = {"alif", "baa", "ta", "thaa", "jiim", "haa", "kha", "daal", "thaal","raa", "zaay", "siin", "shiin"
		, "saad", "daad", "taa", "zhaa", "ayn", "ghayn", "faa", "qaaf", "kaaf", "laam", "miim", "nuun", "ha", "waaw", "yaa"};

	/**
	 * Drawable for each letter, parallel to LETTERS, so both arrays must keep the same 28 entries
	 * in the same order.
	 */
	public static final int[] LETTER_IMAGE = {R.drawable.alif, R.drawable.baa, R.drawable.ta, R.drawable.thaa,R.drawable.jiim, R.drawable.haa, 
		R.drawable.kha, R.drawable.daal, R.drawable.thaal,R.drawable.raa, R.drawable.zaay, R.drawable.siin, R.drawable.shiin, 
		R.drawable.saad, R.drawable.daad, R.drawable.taa, R.drawable.zhaa, R.drawable.ayn, R.drawable.ghayn, R.drawable.faa, 
		R.drawable.qaaf, R.drawable.kaaf, R.drawable.laam, R.drawable.miim, R.drawable.nuun, R.drawable.ha, R.drawable.waaw, R.drawable.yaa};

	/**
	 * Each letter as a single Unicode character from the Arabic block, parallel to LETTERS and
	 * LETTER_IMAGE. Unicode escapes keep the source free of right-to-left text.
	 */
	public static final char[] ALPHABET = {'\u0627', '\u0628', '\u062a', '\u062b', '\u062c', '\u062d', '\u062e', '\u062f', '\u0630','\u0631', '\u0632', '\u0633', '\u0634', '\u0635', '\u0636',
		'\u0637', '\u0638', '\u0639', '\u063a', '\u0641', '\u0642', '\u0643', '\u0644', '\u0645', '\u0646', '\u0647', '\u0648', '\u0649'};

	
	/*      *************Don't change the order because of these parallel arrays********/
	public static final int[] wordImageListIDs = {
			R.drawable.wiapricot, R.drawable.wibanana, R.drawable.wibuffalo,R.drawable.wicamel, R.drawable.wiapple,
			R.drawable.wicrab, R.drawable.wicrocodile,R.drawable.wicrow, R.drawable.widolphin, R.drawable.widonkey,
			R.drawable.wiear, R.drawable.wielbow, R.drawable.wielephant, R.drawable.wieyes, R.drawable.wifinger,
			R.drawable.wifox, R.drawable.wigoat, R.drawable.wigrapes, R.drawable.wihair, R.drawable.wiheel,
			R.drawable.wihorse, R.drawable.wimouth, R.drawable.wimustache, R.drawable.wineck, R.drawable.winose,
			R.drawable.wipapaya, R.drawable.wipeach, R.drawable.wipineapple, R.drawable.wishoulders, R.drawable.wisnake,
			R.drawable.wiwatermelon, R.drawable.wiwrist, R.drawable.wigold, R.drawable.witiger, R.drawable.widog,
			R.drawable.wiegg, R.drawable.wichili, R.drawable.wionion, R.drawable.wicherry, R.drawable.wiflag,
			R.drawable.wieyebrow, R.drawable.wicat, R.drawable.witongue, R.drawable.wiorange, R.drawable.wigazelle, 
			R.drawable.wibat, R.drawable.widurian, R.drawable.widates, R.drawable.wisparrow
	};
	/**
	 * Arabic word for each picture, parallel to wordImageListIDs. Index 0 is the apricot, matching
	 * R.drawable.wiapricot, "Apricot", R.raw.a_apricot and R.raw.e_apricot.
	 */
	public static final String[] arabicWordList = {
			"مشمش","موز","جاموس","جمل","تفاح","سلطعون","تمساح","غراب","دلفين","حمار","اذن","كوع","فيل","عيون","اصبع","ثعلب","ماعز",
			"عنب","شعر","كعب","حصان","فم","شارب","العنق","أنف","بابايا","خوخ","اناناس","كتف","ثعبان","بطيخ",
			"معصم","ذهب","نمر","كلب","بيض","فلفل","بصل","كرز","علم","حاجب","قط","لسان","برتقال","غزال","خفاش",
			"دوريان", "تمر", "عصفور"
	};
	/**
	 * English word at the same index as the picture and the Arabic word. The list is not
	 * alphabetical (index 4 is Apple, after Camel), so new words go at the same position in all
	 * five word arrays, not in sorted order.
	 */
	public static final String[] englishWordList = {
			"Apricot", "Banana", "Buffalo", "Camel", "Apple", "Crab", "Crocodile", "Crow", "Dolphin", "Donkey", "Ear",
			"Elbow", "Elephant", "Eyes", "Finger", "Fox", "Goat", "Grape", "Hair", "Heel", "Horse", "Mouth", "Mustache",
			"Neck", "Nose", "Papaya", "Peach", "Pineapple", "Shoulders", "Snake", "Watermelon", "Wrist", "Gold", "Tiger",
			"Dog", "Egg", "Chili", "Onion", "Cherry", "Flag", "Eyebrow", "Cat", "Tongue", "Orange", "Gazelle", "Bat",
			"Durian", "Dates", "Sparrow"
	};
	
	/**
	 * Raw audio of each Arabic word, fifth of the parallel word arrays. Looking up a sound by a
	 * word's index relies on this order matching the others.
	 */
	public static final int[] arabicSoundList = {
			R.raw.a_apricot, R.raw.a_banana, R.raw.a_buffalo, R.raw.a_camel, R.raw.a_apple, R.raw.a_crab, R.raw.a_crocodile,
			R.raw.a_crow, R.raw.a_dolphin, R.raw.a_donkey, R.raw.a_ear, R.raw.a_elbow, R.raw.a_elephant, R.raw.a_eyes, 
			R.raw.a_finger, R.raw.a_fox, R.raw.a_goat, R.raw.a_grape, R.raw.a_hair, R.raw.a_heel, R.raw.a_horse,
			R.raw.a_mouth, R.raw.a_mustache, R.raw.a_neck, R.raw.a_nose, R.raw.a_papaya, R.raw.a_peach, R.raw.a_pineapple, 
			R.raw.a_shoulders, R.raw.a_snake, R.raw.a_watermelon, R.raw.a_wrist, R.raw.a_gold, R.raw.a_tiger, R.raw.a_dog,           
            R.raw.a_egg, R.raw.a_chili, R.raw.a_onion, R.raw.a_cherry, R.raw.a_flag, R.raw.a_eyebrow, R.raw.a_cat, 
            R.raw.a_tongue, R.raw.a_orange, R.raw.a_gazelle, R.raw.a_bat, R.raw.a_durian, R.raw.a_dates, R.raw.a_sparrow
	};
	
	/**
	 * Raw audio of each English word, parallel to the other word arrays. The a_ and e_ prefixes
	 * separate the two languages' recordings of the same word.
	 */
	public static final int[] englishSoundList = {
			R.raw.e_apricot, R.raw.e_banana, R.raw.e_buffalo, R.raw.e_camel, R.raw.e_apple, R.raw.e_crab, R.raw.e_crocodile,
			R.raw.e_crow, R.raw.e_dolphin, R.raw.e_donkey, R.raw.e_ear, R.raw.e_elbow, R.raw.e_elephant, R.raw.e_eyes,R.raw.e_finger, 
			R.raw.e_fox, R.raw.e_goat, R.raw.e_grape, R.raw.e_hair, R.raw.e_heel, R.raw.e_horse, R.raw.e_mouth,
			R.raw.e_mustache, R.raw.e_neck, R.raw.e_nose, R.raw.e_papaya, R.raw.e_peach, R.raw.e_pineapple, R.raw.e_shoulders,
			R.raw.e_snake, R.raw.e_watermelon, R.raw.e_wrist, R.raw.e_gold, R.raw.e_tiger, R.raw.e_dog, R.raw.e_egg, 
			R.raw.e_chili, R.raw.e_onion, R.raw.e_cherry, R.raw.e_flag, R.raw.e_eyebrow, R.raw.e_cat, R.raw.e_tongue, 
			R.raw.e_orange, R.raw.e_gazelle, R.raw.e_bat, R.raw.e_durian, R.raw.e_dates, R.raw.e_sparrow
	};
	
	/**
	 * Ten explosion frames, numbered 1 to 10 in ascending order.
	 */
	public static final int SAExplosionFrames[] = {
		R.drawable.explosion_1,R.drawable.explosion_2,R.drawable.explosion_3,R.drawable.explosion_4,R.drawable.explosion_5,
		R.drawable.explosion_6,R.drawable.explosion_7,R.drawable.explosion_8,R.drawable.explosion_9,R.drawable.explosion_10,
	};

	/**
	 * Seventeen frames of the correct-answer animation, numbered 1 to 17 in order.
	 */
	public static final int SACorrectFrames[] = {
		R.drawable.correct_1,R.drawable.correct_2,R.drawable.correct_3,R.drawable.correct_4,R.drawable.correct_5,
		R.drawable.correct_6,R.drawable.correct_7,R.drawable.correct_8,R.drawable.correct_9,R.drawable.correct_10,
		R.drawable.correct_11,R.drawable.correct_12,R.drawable.correct_13,R.drawable.correct_14,R.drawable.correct_15,
		R.drawable.correct_16,R.drawable.correct_17
	};

	/**
	 * Twenty-two sea-wave frames, numbered 1 to 22 in order.
	 */
	public static final int SASeaWaveFrames[] = {
		R.drawable.sea_1,R.drawable.sea_2,R.drawable.sea_3,R.drawable.sea_4,R.drawable.sea_5,
		R.drawable.sea_6,R.drawable.sea_7,R.drawable.sea_8,R.drawable.sea_9,R.drawable.sea_10,
		R.drawable.sea_11,R.drawable.sea_12,R.drawable.sea_13,R.drawable.sea_14,R.drawable.sea_15,
		R.drawable.sea_16,R.drawable.sea_17,R.drawable.sea_18,R.drawable.sea_19,R.drawable.sea_20,
		R.drawable.sea_21,R.drawable.sea_22
	};
	
	/**
	 * Six unrelated images rather than an animation sequence: extra time, hint, thunder, then
	 * three game-over images. Any code that picks one by position depends on this order.
	 */
	public static final int SAMiscellaneous[] = {
		R.drawable.extratime,R.drawable.hint,R.drawable.thunder,
		R.drawable.gameoverbad,R.drawable.gameoveraverage,R.drawable.gameovergreat
	};
}
