/*
 * Maps numeric and text ad-kind codes to enum constants, each carrying its numeric code and
 * lowercase name; Null (-1, empty name) is what both lookups fall back to.
 */
package com.games.gp.sdks.ad.models;

public enum PushType {
	Null(-1,""), AD(0,"ad"), Video(1,"video"), Banner(2,"banner"), Other(3,"other"), PopBanner(5,"popbanner");

    private PushType(int _value, String name) {
        value = _value;
        this.name = name;
    }

    public int value = 0;
    public String name = "";

    /**
     * Only codes 0, 1, 2 and 5 map to a constant; any other code, 3 included, returns Null.
     */
    public static PushType Parse(int type) {
        if (type == 0) {
            return AD;
        } else if (type == 1) {
            return Video;
        } else if (type == 2) {
			return Banner;
        } else if (type == 5) {
            return PopBanner;
        } else {
			return Null;
		}
    }

    public static PushType ParesType(String name){
        PushType _type = Null;
        try {
            for (PushType type : PushType.values()){
                // Matching ignores case, so "Video" finds Video; a null name throws here, is
                // caught below, and Null is returned.
                if (name.toLowerCase().equals(type.name.toLowerCase())) {
                    _type = type;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return _type;
    }
}
