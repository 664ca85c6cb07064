/*
 * Sixty-five int arrays plus int constants that name positions in twelve of them; every array
 * lists its values in strictly ascending order. Each constant styleableNNIndexK holds K, so
 * styleable07[styleable07Index3] reads 2130903273. The same value can sit at different positions
 * in different arrays, so a position means something only together with its array. The array
 * references are final but their elements can be written, and every reader shares them, while the
 * index constants are copied into the classes that use them at compile time.
 */
package app.res.ids;

/**
 * Styleable attribute arrays, each followed by the indices into it.
 */
public final class StyleableIndices {

	/**
	 * 29 entries and no index constants; ten values here (2130903198 to 2130903203, 2130903410,
	 * 2130903498, 2130903585, 2130903658) also occur in styleable62 in the same relative order but
	 * at other positions, so an offset into one array does not carry over to the other.
	 */
	public static final int[] styleable01 = new int[]{2130903092, 2130903093, 2130903094, 2130903198, 2130903199,
			2130903200, 2130903201, 2130903202, 2130903203, 2130903249, 2130903258, 2130903259, 2130903273,
			2130903332, 2130903337, 2130903342, 2130903343, 2130903345, 2130903357, 2130903369, 2130903410,
			2130903477, 2130903498, 2130903502, 2130903503, 2130903585, 2130903589, 2130903658, 2130903669};

	/**
	 * Single entry 16842931, which is also the first entry of styleable27 and styleable37, so
	 * position 0 holds the same value in all three.
	 */
	public static final int[] styleable02 = new int[]{16842931};

	public static final int[] styleable03 = new int[]{16843071};

	/**
	 * Six entries; its first two values begin styleable01 and its last value ends it, while
	 * 2130903178 here has no match there.
	 */
	public static final int[] styleable04 = new int[]{2130903092, 2130903093, 2130903178, 2130903332, 2130903589,
			2130903669};

	public static final int[] styleable05 = new int[]{2130903278, 2130903359};

	/**
	 * Eight entries; its first value 16842994 also appears in styleable57 and styleable65, each
	 * time at position 1.
	 */
	public static final int[] styleable06 = new int[]{16842994, 2130903125, 2130903126, 2130903400, 2130903401,
			2130903473, 2130903556, 2130903558};

	/**
	 * Six entries, each with a constant below; the constants are fixed numbers, so inserting a
	 * value at or before position K would leave styleable07IndexK and every later constant
	 * selecting the entry one slot before the intended one.
	 */
	public static final int[] styleable07 = new int[]{16842964, 16843919, 16844096, 2130903273, 2130903279,
			2130903395};
	/**
	 * Equals its suffix, like each constant here; 2130903273 sits at position 3 in this array but
	 * at position 1 in styleable54 and position 0 in styleable16.
	 */
	public static final int styleable07Index0 = 0;
	public static final int styleable07Index1 = 1;
	public static final int styleable07Index2 = 2;
	public static final int styleable07Index3 = 3;
	public static final int styleable07Index4 = 4;
	public static final int styleable07Index5 = 5;

	public static final int[] styleable08 = new int[]{2130903572, 2130903573, 2130903574, 2130903575};

	/**
	 * Two entries, reached by styleable09Index0 and styleable09Index1; any other position throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final int[] styleable09 = new int[]{2130903392, 2130903393};
	public static final int styleable09Index0 = 0;
	public static final int styleable09Index1 = 1;

	/**
	 * Four entries; 16843033 comes first because the array is kept in ascending order.
	 */
	public static final int[] styleable10 = new int[]{16843033, 2130903569, 2130903656, 2130903657};

	public static final int[] styleable11 = new int[]{16843074, 2130903653, 2130903654, 2130903655};

	/**
	 * Seven entries: 16842804, then the consecutive runs 16843117 to 16843120 and 16843666 to
	 * 16843667.
	 */
	public static final int[] styleable12 = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666,
			16843667};

	/**
	 * Eleven entries; 2130903318 and 2130903621 sit at positions 7 and 10 here but at positions 11
	 * and 12 in styleable59.
	 */
	public static final int[] styleable13 = new int[]{16842804, 2130903087, 2130903088, 2130903089, 2130903090,
			2130903091, 2130903315, 2130903318, 2130903377, 2130903396, 2130903621};

	/**
	 * The largest array, with 121 entries and no index constants, so readers must count positions
	 * themselves; for example, 2130903041 is at position 2 because two smaller values come before
	 * it.
	 */
	public static final int[] styleable14 = new int[]{16842839, 16842926, 2130903041, 2130903042, 2130903043,
			2130903044, 2130903045, 2130903046, 2130903047, 2130903048, 2130903049, 2130903050, 2130903051,
			2130903052, 2130903053, 2130903055, 2130903056, 2130903057, 2130903058, 2130903059, 2130903060,
			2130903061, 2130903062, 2130903063, 2130903064, 2130903065, 2130903066, 2130903067, 2130903068,
			2130903069, 2130903070, 2130903071, 2130903074, 2130903075, 2130903076, 2130903077, 2130903078,
			2130903086, 2130903105, 2130903119, 2130903120, 2130903121, 2130903122, 2130903123, 2130903128,
			2130903129, 2130903146, 2130903151, 2130903184, 2130903185, 2130903186, 2130903187, 2130903188,
			2130903189, 2130903190, 2130903191, 2130903192, 2130903195, 2130903211, 2130903255, 2130903256,
			2130903257, 2130903260, 2130903262, 2130903268, 2130903269, 2130903270, 2130903271, 2130903272,
			2130903342, 2130903356, 2130903398, 2130903399, 2130903402, 2130903403, 2130903404, 2130903405,
			2130903406, 2130903407, 2130903408, 2130903486, 2130903487, 2130903488, 2130903497, 2130903499,
			2130903517, 2130903518, 2130903519, 2130903520, 2130903534, 2130903547, 2130903548, 2130903549,
			2130903566, 2130903567, 2130903593, 2130903632, 2130903633, 2130903634, 2130903635, 2130903637,
			2130903638, 2130903639, 2130903640, 2130903643, 2130903644, 2130903673, 2130903674, 2130903675,
			2130903676, 2130903697, 2130903699, 2130903700, 2130903701, 2130903702, 2130903703, 2130903704,
			2130903705, 2130903706, 2130903707, 2130903708};

	/**
	 * Six entries; its first value 2130903095 is also the first entry of styleable30 and position
	 * 4 of styleable39.
	 */
	public static final int[] styleable15 = new int[]{2130903095, 2130903287, 2130903288, 2130903289, 2130903290,
			2130903338};

	/**
	 * Ten entries; five values (2130903273, 2130903363, 2130903368, 2130903374, 2130903429) also
	 * occur in styleable45, which differs elsewhere, so neither array can stand in for the other.
	 */
	public static final int[] styleable16 = new int[]{2130903273, 2130903363, 2130903365, 2130903367, 2130903368,
			2130903372, 2130903373, 2130903374, 2130903376, 2130903429};

	/**
	 * Four entries with constants 0 to 3; the values skip 2130903101, so a position cannot be
	 * found by subtracting 2130903099 from a value: 2130903102 sits at position 2, not 3.
	 */
	public static final int[] styleable17 = new int[]{2130903099, 2130903100, 2130903102, 2130903103};
	public static final int styleable17Index0 = 0;
	public static final int styleable17Index1 = 1;
	public static final int styleable17Index2 = 2;
	public static final int styleable17Index3 = 3;

	public static final int[] styleable18 = new int[]{2130903080};

	public static final int[] styleable19 = new int[]{16843071, 16843072, 2130903139, 2130903140, 2130903141,
			2130903142, 2130903143, 2130903144, 2130903204, 2130903205, 2130903206, 2130903207, 2130903208};

	/**
	 * 34 entries, none named by a constant; five smaller values come before the run that starts at
	 * 2130903148.
	 */
	public static final int[] styleable20 = new int[]{16842804, 16842923, 16843039, 16843087, 16843237, 2130903148,
			2130903149, 2130903150, 2130903152, 2130903153, 2130903154, 2130903156, 2130903157, 2130903158,
			2130903159, 2130903160, 2130903161, 2130903166, 2130903167, 2130903168, 2130903171, 2130903172,
			2130903173, 2130903174, 2130903175, 2130903176, 2130903177, 2130903336, 2130903346, 2130903350,
			2130903523, 2130903554, 2130903645, 2130903647};

	public static final int[] styleable21 = new int[]{2130903147, 2130903162, 2130903163, 2130903164, 2130903559,
			2130903560};

	/**
	 * Sixteen entries; 2130903658 here also appears in styleable01 and styleable62.
	 */
	public static final int[] styleable22 = new int[]{2130903181, 2130903182, 2130903210, 2130903280, 2130903281,
			2130903282, 2130903283, 2130903284, 2130903285, 2130903286, 2130903527, 2130903529, 2130903577,
			2130903658, 2130903660, 2130903672};

	public static final int[] styleable23 = new int[]{2130903387, 2130903388};

	public static final int[] styleable24 = new int[]{16843173, 16843551, 2130903081};

	public static final int[] styleable25 = new int[]{16843015, 2130903130, 2130903131};

	public static final int[] styleable26 = new int[]{2130903375, 2130903576};

	/**
	 * Seven entries; after 16842931 the values run 2130903384 to 2130903386, then skip the two
	 * values held in styleable23 before resuming at 2130903389.
	 */
	public static final int[] styleable27 = new int[]{16842931, 2130903384, 2130903385, 2130903386, 2130903389,
			2130903390, 2130903391};

	/**
	 * Two entries, identical to the first two entries of styleable41.
	 */
	public static final int[] styleable28 = new int[]{2130903108, 2130903109};

	public static final int[] styleable29 = new int[]{2130903084, 2130903085, 2130903097, 2130903183, 2130903264,
			2130903329, 2130903565, 2130903649};

	/**
	 * Twenty entries; it shares 2130903523 and 2130903554 with styleable20, and 2130903095 and
	 * 2130903096 with styleable39 and styleable64.
	 */
	public static final int[] styleable30 = new int[]{2130903095, 2130903096, 2130903104, 2130903273, 2130903291,
			2130903292, 2130903298, 2130903299, 2130903300, 2130903302, 2130903306, 2130903307, 2130903308,
			2130903336, 2130903344, 2130903427, 2130903501, 2130903523, 2130903554, 2130903692};

	/**
	 * One entry; styleable31Index0 = 0 is its only valid position, as with styleable51 and
	 * styleable51Index0 below.
	 */
	public static final int[] styleable31 = new int[]{2130903098};
	public static final int styleable31Index0 = 0;

	public static final int[] styleable32 = new int[]{2130903370, 2130903397};

	public static final int[] styleable33 = new int[]{2130903319, 2130903320, 2130903321, 2130903322, 2130903323,
			2130903324};

	public static final int[] styleable34 = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130903317,
			2130903325, 2130903326, 2130903327, 2130903682};

	/**
	 * Three entries, each named by a constant: 16843017, 16843264 and 2130903328 at positions 0, 1
	 * and 2.
	 */
	public static final int[] styleable35 = new int[]{16843017, 16843264, 2130903328};
	public static final int styleable35Index0 = 0;
	public static final int styleable35Index1 = 1;
	public static final int styleable35Index2 = 2;

	public static final int[] styleable36 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130903259,
			2130903261, 2130903428, 2130903553};

	public static final int[] styleable37 = new int[]{16842931, 16842996, 16842997, 16843137};

	public static final int[] styleable38 = new int[]{16843436, 16843437};

	/**
	 * Sixteen entries, each with a constant from styleable39Index0 to styleable39Index15; reading
	 * past position 15 throws ArrayIndexOutOfBoundsException.
	 */
	public static final int[] styleable39 = new int[]{16843191, 16843192, 16843193, 16843194, 2130903095, 2130903096,
			2130903213, 2130903345, 2130903347, 2130903348, 2130903349, 2130903351, 2130903352, 2130903523,
			2130903578, 2130903579};
	/**
	 * Each constant equals its suffix; for example, styleable39Index6 selects 2130903213.
	 */
	public static final int styleable39Index0 = 0;
	public static final int styleable39Index1 = 1;
	public static final int styleable39Index2 = 2;
	public static final int styleable39Index3 = 3;
	public static final int styleable39Index4 = 4;
	public static final int styleable39Index5 = 5;
	public static final int styleable39Index6 = 6;
	public static final int styleable39Index7 = 7;
	public static final int styleable39Index8 = 8;
	public static final int styleable39Index9 = 9;
	public static final int styleable39Index10 = 10;
	public static final int styleable39Index11 = 11;
	public static final int styleable39Index12 = 12;
	public static final int styleable39Index13 = 13;
	public static final int styleable39Index14 = 14;
	public static final int styleable39Index15 = 15;

	/**
	 * Its two values are the last two of styleable39, where styleable39Index14 and
	 * styleable39Index15 reach them; here they sit at positions 0 and 1.
	 */
	public static final int[] styleable40 = new int[]{2130903578, 2130903579};

	/**
	 * 32 entries and no constants; it includes 2130903617, which the otherwise consecutive run in
	 * styleable58 skips.
	 */
	public static final int[] styleable41 = new int[]{2130903108, 2130903109, 2130903155, 2130903165, 2130903169,
			2130903184, 2130903185, 2130903191, 2130903192, 2130903194, 2130903272, 2130903316, 2130903423,
			2130903424, 2130903478, 2130903528, 2130903561, 2130903617, 2130903622, 2130903623, 2130903624,
			2130903625, 2130903626, 2130903627, 2130903628, 2130903629, 2130903630, 2130903631, 2130903636,
			2130903641, 2130903642, 2130903646};

	public static final int[] styleable42 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};

	/**
	 * 23 entries; it holds five of the six values of styleable42, but not 16843232.
	 */
	public static final int[] styleable43 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230,
			16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130903054, 2130903072,
			2130903073, 2130903082, 2130903197, 2130903351, 2130903352, 2130903480, 2130903552, 2130903677};

	public static final int[] styleable44 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056,
			16843057, 2130903500, 2130903580};

	public static final int[] styleable45 = new int[]{16842964, 16842973, 16843039, 2130903273, 2130903331,
			2130903363, 2130903364, 2130903366, 2130903368, 2130903371, 2130903374, 2130903429};

	public static final int[] styleable46 = new int[]{16843126, 16843465, 2130903481};

	public static final int[] styleable47 = new int[]{2130903571};

	public static final int[] styleable48 = new int[]{2130903482, 2130903485};

	/**
	 * Eleven entries; 2130903309 to 2130903313 form a consecutive run at positions 2 to 6.
	 */
	public static final int[] styleable49 = new int[]{16842948, 16842993, 2130903309, 2130903310, 2130903311,
			2130903312, 2130903313, 2130903383, 2130903521, 2130903564, 2130903570};

	public static final int[] styleable50 = new int[]{2130903361};

	public static final int[] styleable51 = new int[]{2130903101};
	public static final int styleable51Index0 = 0;

	/**
	 * Seventeen entries; 2130903171 at position 4 is also in styleable20, at position 20 there.
	 */
	public static final int[] styleable52 = new int[]{16842970, 16843039, 16843296, 16843364, 2130903171, 2130903196,
			2130903253, 2130903330, 2130903353, 2130903382, 2130903515, 2130903516, 2130903531, 2130903532,
			2130903583, 2130903590, 2130903698};

	public static final int[] styleable53 = new int[]{2130903561, 2130903562};

	/**
	 * Three entries with constants 0 to 2; styleable54Index1 selects 2130903273, the same value
	 * that styleable07Index3 selects in styleable07.
	 */
	public static final int[] styleable54 = new int[]{16843039, 2130903273, 2130903425};
	public static final int styleable54Index0 = 0;
	public static final int styleable54Index1 = 1;
	public static final int styleable54Index2 = 2;

	public static final int[] styleable55 = new int[]{16842930, 16843126, 16843131, 16843362, 2130903498};

	public static final int[] styleable56 = new int[]{16843044, 16843045, 16843074, 2130903555, 2130903568,
			2130903591, 2130903592, 2130903594, 2130903650, 2130903651, 2130903652, 2130903678, 2130903679,
			2130903680};

	/**
	 * Three entries with constants; styleable57Index0 selects 16842754, which also opens
	 * styleable43.
	 */
	public static final int[] styleable57 = new int[]{16842754, 16842994, 16843087};
	public static final int styleable57Index0 = 0;
	public static final int styleable57Index1 = 1;
	public static final int styleable57Index2 = 2;

	/**
	 * 25 entries, each named by a constant; the values run from 2130903595 to 2130903620 but skip
	 * 2130903617, so from position 22 onward a position is one less than the value minus
	 * 2130903595: styleable58Index22 selects 2130903618, not 2130903617.
	 */
	public static final int[] styleable58 = new int[]{2130903595, 2130903596, 2130903597, 2130903598, 2130903599,
			2130903600, 2130903601, 2130903602, 2130903603, 2130903604, 2130903605, 2130903606, 2130903607,
			2130903608, 2130903609, 2130903610, 2130903611, 2130903612, 2130903613, 2130903614, 2130903615,
			2130903616, 2130903618, 2130903619, 2130903620};
	public static final int styleable58Index0 = 0;
	public static final int styleable58Index1 = 1;
	public static final int styleable58Index2 = 2;
	public static final int styleable58Index3 = 3;
	public static final int styleable58Index4 = 4;
	public static final int styleable58Index5 = 5;
	public static final int styleable58Index6 = 6;
	public static final int styleable58Index7 = 7;
	public static final int styleable58Index8 = 8;
	public static final int styleable58Index9 = 9;
	public static final int styleable58Index10 = 10;
	public static final int styleable58Index11 = 11;
	public static final int styleable58Index12 = 12;
	public static final int styleable58Index13 = 13;
	public static final int styleable58Index14 = 14;
	public static final int styleable58Index15 = 15;
	public static final int styleable58Index16 = 16;
	public static final int styleable58Index17 = 17;
	public static final int styleable58Index18 = 18;
	public static final int styleable58Index19 = 19;
	public static final int styleable58Index20 = 20;
	public static final int styleable58Index21 = 21;
	public static final int styleable58Index22 = 22;
	public static final int styleable58Index23 = 23;
	public static final int styleable58Index24 = 24;

	public static final int[] styleable59 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907,
			16843105, 16843106, 16843107, 16843108, 16843692, 2130903318, 2130903621};

	/**
	 * 28 entries; the consecutive run 2130903110 to 2130903118 fills positions 2 to 10.
	 */
	public static final int[] styleable60 = new int[]{16842906, 16843088, 2130903110, 2130903111, 2130903112,
			2130903113, 2130903114, 2130903115, 2130903116, 2130903117, 2130903118, 2130903216, 2130903217,
			2130903218, 2130903219, 2130903276, 2130903277, 2130903333, 2130903334, 2130903335, 2130903339,
			2130903340, 2130903341, 2130903491, 2130903492, 2130903493, 2130903494, 2130903495};
	/**
	 * Constants equal their suffix; styleable60Index27 selects the last entry, 2130903495.
	 */
	public static final int styleable60Index0 = 0;
	public static final int styleable60Index1 = 1;
	public static final int styleable60Index2 = 2;
	public static final int styleable60Index3 = 3;
	public static final int styleable60Index4 = 4;
	public static final int styleable60Index5 = 5;
	public static final int styleable60Index6 = 6;
	public static final int styleable60Index7 = 7;
	public static final int styleable60Index8 = 8;
	public static final int styleable60Index9 = 9;
	/**
	 * styleable60Index11 selects 2130903216, the first value after the run that ends at position
	 * 10.
	 */
	public static final int styleable60Index11 = 11;
	public static final int styleable60Index12 = 12;
	public static final int styleable60Index13 = 13;
	public static final int styleable60Index14 = 14;
	public static final int styleable60Index15 = 15;
	public static final int styleable60Index16 = 16;
	public static final int styleable60Index17 = 17;
	public static final int styleable60Index18 = 18;
	public static final int styleable60Index19 = 19;
	public static final int styleable60Index20 = 20;
	public static final int styleable60Index21 = 21;
	public static final int styleable60Index22 = 22;
	public static final int styleable60Index23 = 23;
	public static final int styleable60Index24 = 24;
	public static final int styleable60Index25 = 25;
	public static final int styleable60Index26 = 26;
	public static final int styleable60Index27 = 27;

	/**
	 * Three entries with constants; styleable61Index0 selects 16842804, which also opens
	 * styleable12, styleable13 and styleable20.
	 */
	public static final int[] styleable61 = new int[]{16842804, 2130903274, 2130903275};
	public static final int styleable61Index0 = 0;
	public static final int styleable61Index1 = 1;
	public static final int styleable61Index2 = 2;

	/**
	 * 29 entries, the same count as styleable01, though only ten of the values match.
	 */
	public static final int[] styleable62 = new int[]{16842927, 16843072, 2130903124, 2130903179, 2130903180,
			2130903198, 2130903199, 2130903200, 2130903201, 2130903202, 2130903203, 2130903410, 2130903411,
			2130903426, 2130903475, 2130903476, 2130903498, 2130903585, 2130903587, 2130903588, 2130903658,
			2130903661, 2130903662, 2130903663, 2130903664, 2130903665, 2130903666, 2130903667, 2130903668};

	public static final int[] styleable63 = new int[]{16842752, 16842970, 2130903483, 2130903484, 2130903648};

	/**
	 * Three entries; 2130903095 and 2130903096 at positions 1 and 2 match what styleable39Index4
	 * and styleable39Index5 select in styleable39.
	 */
	public static final int[] styleable64 = new int[]{16842964, 2130903095, 2130903096};

	/**
	 * Three entries; 16842960 at position 0 is also in styleable42 and styleable43, at positions 1
	 * and 2 there.
	 */
	public static final int[] styleable65 = new int[]{16842960, 16842994, 16842995};
}
