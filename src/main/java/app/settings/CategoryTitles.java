/*
 * Turns a stored category key into the label shown to the user, looking the key up in a fixed
 * table of exact English strings and reading the matching localized string through the given
 * Context. Null or empty keys give an empty string. Any key not in the table comes back unchanged,
 * so new or unexpected categories still show their raw name instead of failing.
 */
package app.settings;

import android.content.Context;
import android.text.TextUtils;

import app.resources2.ResourceIds3;

/**
 * Holds no state, so the result depends only on the key and on the string resources the Context
 * resolves for its current locale.
 */
public abstract class CategoryTitles {
    /**
     * context must be non-null whenever category is non-empty, because every matched case calls
     * getString on it; the empty guard and the default branch never touch it. Matching is exact
     * and case-sensitive: "kitten", or "Kitten" with a trailing space, falls to default and comes
     * back as typed.
     */
    public static String getCategoryTitle(Context context, String category) {
        // TextUtils.isEmpty treats null and "" alike, and the guard is needed because a switch on
        // a null String throws NullPointerException.
        if (TextUtils.isEmpty(category)) {
            return "";
        }
        // A String switch compares hash codes and then equals, and each key appears in only one
        // case, so the position of a case gives it no priority over another.
        switch (category) {
            // "Cute Expression" and the later "Cute" are separate keys with their own resources; a
            // key never matches by prefix.
            case "Cute Expression":
                return context.getString(ResourceIds3.cute_expression);
            case "Kitten":
                return context.getString(ResourceIds3.kitten);
            case "School Life":
                return context.getString(ResourceIds3.school_life);
            case "Delicious Food":
                return context.getString(ResourceIds3.delicious_food);
            case "Love Story":
                return context.getString(ResourceIds3.love_story);
            case "Beard":
                return context.getString(ResourceIds3.beard);
            // "Cat 2" reads the same resource as "Cat" further down, so both categories show the
            // same title in every locale, and changing that resource changes both.
            case "Cat 2":
                return context.getString(ResourceIds3.cat);
            case "Cloud":
                return context.getString(ResourceIds3.cloud);
            case "Daily":
                return context.getString(ResourceIds3.daily);
            // "Emoji" and the later "Emoji #2" are separate keys with separate resources.
            case "Emoji":
                return context.getString(ResourceIds3.emoji);
            case "Tattoo":
                return context.getString(ResourceIds3.tattoo);
            case "School":
                return context.getString(ResourceIds3.school);
            case "Hairstyle":
                return context.getString(ResourceIds3.hairstyle);
            case "Marble":
                return context.getString(ResourceIds3.marble);
            // "Pink Heart", "Heart Background" and "Heart" each map to their own string.
            case "Pink Heart":
                return context.getString(ResourceIds3.pink_heart);
            case "Fashion":
                return context.getString(ResourceIds3.fashion);
            case "Sunny Doll":
                return context.getString(ResourceIds3.sunny_doll);
            case "Autumn":
                return context.getString(ResourceIds3.autumn);
            case "Campus":
                return context.getString(ResourceIds3.campus);
            case "Dazzle":
                return context.getString(ResourceIds3.dazzle);
            case "Dreamy":
                return context.getString(ResourceIds3.dreamy);
            // "Easter", "Easter Day" and "Easter Egg" are three keys reading three resources.
            case "Easter":
                return context.getString(ResourceIds3.easter);
            case "Flower":
                return context.getString(ResourceIds3.flower);
            // Season keys come in several forms, and each form resolves separately: "Spring" and
            // "Spring Prelude"; "Summer", "Summer Beach" and "Hello Summer"; "Winter" and "Winter
            // Holiday".
            case "Spring Prelude":
                return context.getString(ResourceIds3.spring_prelude);
            case "Summer Beach":
                return context.getString(ResourceIds3.summer_beach);
            case "Winter Holiday":
                return context.getString(ResourceIds3.winter_holiday);
            // The apostrophe in keys such as "Mother's Day" is the plain ASCII character; a key
            // written with a typographic apostrophe has no case here and would be returned as
            // given.
            case "Mother's Day":
                return context.getString(ResourceIds3.mothers_day);
            // "Valentine", "Valentine's Day" and "Happy Valentine's Day" are three separate keys.
            case "Valentine":
                return context.getString(ResourceIds3.valentine);
            case "Travel":
                return context.getString(ResourceIds3.travel);
            // "Animal", "Animal Print" and "Animal Family" each resolve to a different string.
            case "Animal":
                return context.getString(ResourceIds3.animal);
            case "Flash":
                return context.getString(ResourceIds3.flash);
            case "Holiday":
                return context.getString(ResourceIds3.holiday);
            case "International":
                return context.getString(ResourceIds3.international);
            case "Recent":
                return context.getString(ResourceIds3.recent);
            case "National":
                return context.getString(ResourceIds3.national);
            case "Brazil":
                return context.getString(ResourceIds3.brazil);
            case "Mexico":
                return context.getString(ResourceIds3.mexico);
            case "Panda":
                return context.getString(ResourceIds3.panda);
            case "Other":
                return context.getString(ResourceIds3.other);
            case "Japan":
                return context.getString(ResourceIds3.japan);
            case "Chests":
                return context.getString(ResourceIds3.chests);
            case "India":
                return context.getString(ResourceIds3.india);
            case "Accessories":
                return context.getString(ResourceIds3.accessories);
            case "Spring":
                return context.getString(ResourceIds3.spring);
            case "Mood":
                return context.getString(ResourceIds3.mood);
            case "Normal":
                return context.getString(ResourceIds3.normal);
            case "Simple":
                return context.getString(ResourceIds3.simple);
            case "Colorful World":
                return context.getString(ResourceIds3.colorful_world);
            case "Jewellery Box":
                return context.getString(ResourceIds3.jewellery_box);
            case "Paper":
                return context.getString(ResourceIds3.paper);
            case "Summer":
                return context.getString(ResourceIds3.summer);
            // "3D Show" and "3D Effect" both read the same resource, and its id name has nothing
            // in common with either key, so renaming or retranslating it affects both categories.
            case "3D Show":
                return context.getString(ResourceIds3.largest_bg_category_title);
            case "Weather":
                return context.getString(ResourceIds3.weather);
            // The year is part of the key. "Welcome 2024" to "Welcome 2026" and "New 2024" to "New
            // 2026" are matched one by one, so a key such as "Welcome 2027" has no case and would
            // show untranslated.
            case "Welcome 2024":
                return context.getString(ResourceIds3.welcome_2024);
            case "Welcome 2025":
                return context.getString(ResourceIds3.welcome_2025);
            case "Welcome 2026":
                return context.getString(ResourceIds3.welcome_2026);
            case "Graffiti":
                return context.getString(ResourceIds3.graffiti);
            case "Geometric Collage":
                return context.getString(ResourceIds3.geometric_collage);
            case "Color Cartoon":
                return context.getString(ResourceIds3.color_cartoon);
            case "Bear & Rabbit":
                return context.getString(ResourceIds3.bear_rabbit);
            case "Cartoon":
                return context.getString(ResourceIds3.cartoon);
            case "Sticky Note":
                return context.getString(ResourceIds3.sticky_note);
            case "Halloween":
                return context.getString(ResourceIds3.halloween);
            case "Selfie":
                return context.getString(ResourceIds3.selfie);
            case "Heart Background":
                return context.getString(ResourceIds3.heart_background);
            case "Cute":
                return context.getString(ResourceIds3.cute);
            case "Calendar":
                return context.getString(ResourceIds3.calendar);
            case "Comic Face":
                return context.getString(ResourceIds3.comic_face);
            case "Valentine's Day":
                return context.getString(ResourceIds3.valentines_day);
            case "World Teachers' Day":
                return context.getString(ResourceIds3.world_teachers_day);
            case "Winter":
                return context.getString(ResourceIds3.winter);
            // "Celebrate Women's Day" and "International Women's Day" map to separate resources.
            case "Celebrate Women's Day":
                return context.getString(ResourceIds3.celebrate_womens_day);
            case "Hello Summer":
                return context.getString(ResourceIds3.hello_summer);
            case "Food":
                return context.getString(ResourceIds3.food);
            case "Baby":
                return context.getString(ResourceIds3.baby);
            case "Nature Sticker":
                return context.getString(ResourceIds3.nature_sticker);
            case "Life":
                return context.getString(ResourceIds3.life);
            case "Festival":
                return context.getString(ResourceIds3.festival);
            case "Heart":
                return context.getString(ResourceIds3.heart);
            case "Macaroon":
                return context.getString(ResourceIds3.macaroon);
            case "Neon":
                return context.getString(ResourceIds3.neon);
            case "Memphis":
                return context.getString(ResourceIds3.memphis);
            case "Gradient":
                return context.getString(ResourceIds3.gradient);
            // "New Year Party", "Happy New Year" and "New Year" are three keys. In the same way,
            // "Merry Christmas", "Christmas Day", "Christmas Gifts" and "Christmas" each have
            // their own string.
            case "New Year Party":
                return context.getString(ResourceIds3.new_year_party);
            case "Merry Christmas":
                return context.getString(ResourceIds3.merry_christmas);
            case "Animation":
                return context.getString(ResourceIds3.animation);
            case "Abs":
                return context.getString(ResourceIds3.abs);
            case "Trick Treat":
                return context.getString(ResourceIds3.trick_treat);
            case "Line":
                return context.getString(ResourceIds3.line);
            // The key text and the resource id name are spelled differently here; only the key
            // text, character for character, decides the match.
            case "Love Latter":
                return context.getString(ResourceIds3.love_letter);
            case "Animal Print":
                return context.getString(ResourceIds3.animal_print);
            case "Monthly":
                return context.getString(ResourceIds3.monthly);
            // Some resource ids carry a prefix such as string_ or our_string_. Only the id passed
            // to getString matters, not how its name lines up with the key.
            case "Christmas Day":
                return context.getString(ResourceIds3.string_christmas_day);
            case "Happy New Year":
                return context.getString(ResourceIds3.string_happy_new_year);
            case "Happy Mother's Day":
                return context.getString(ResourceIds3.string_happy_mother_s_day);
            case "Retro Dots":
                return context.getString(ResourceIds3.retro_dots);
            case "Fun Celebration":
                return context.getString(ResourceIds3.fun_celebration);
            case "Animal Family":
                return context.getString(ResourceIds3.animal_family);
            case "Children's Day":
                return context.getString(ResourceIds3.string_children_s_day);
            case "Back to School":
                return context.getString(ResourceIds3.back_to_school);
            // "Grass and dew" and "Love you Mom" use lowercase words. Because matching is
            // case-sensitive, "Grass And Dew" would miss and be returned as given.
            case "Grass and dew":
                return context.getString(ResourceIds3.grass_and_dew);
            case "Happy Halloween":
                return context.getString(ResourceIds3.string_happy_halloween);
            case "Christmas Gifts":
                return context.getString(ResourceIds3.our_string_christmas_gifts);
            case "International Women's Day":
                return context.getString(ResourceIds3.string_international_women_s_day);
            case "I Love U":
                return context.getString(ResourceIds3.i_love_u);
            case "Love For You":
                return context.getString(ResourceIds3.love_for_you);
            case "Love's Gift":
                return context.getString(ResourceIds3.love_s_gift);
            case "Happy Valentine's Day":
                return context.getString(ResourceIds3.string_happy_valentine_s_day);
            // Love-themed keys ("Love", "Love Story", "True Love", "Love Diary", "Love For You",
            // "I Love U", "Love's Gift") each resolve to a different resource.
            case "True Love":
                return context.getString(ResourceIds3.true_love);
            case "Masquerade Ball":
                return context.getString(ResourceIds3.masquerade_ball);
            // "Happy Holi Festival" and the later "Holi Festival" are separate keys.
            case "Happy Holi Festival":
                return context.getString(ResourceIds3.string_happy_holi_festival);
            case "Love Diary":
                return context.getString(ResourceIds3.love_diary);
            case "Fireworks Show":
                return context.getString(ResourceIds3.fireworks_show);
            case "Love you Mom":
                return context.getString(ResourceIds3.love_you_mom);
            // The resource id name is longer than the key; the mapping exists only in this case
            // line.
            case "Thanksgiving":
                return context.getString(ResourceIds3.american_thanksgiving);
            case "Metallic Feel":
                return context.getString(ResourceIds3.metallic_feel);
            case "Confession":
                return context.getString(ResourceIds3.confession);
            case "Romance":
                return context.getString(ResourceIds3.romance);
            case "Afternoon Tea":
                return context.getString(ResourceIds3.afternoon_tea);
            case "Shining":
                return context.getString(ResourceIds3.shining);
            case "Celebration":
                return context.getString(ResourceIds3.celebration);
            case "Stylish":
                return context.getString(ResourceIds3.stylish);
            case "Happy Day":
                return context.getString(ResourceIds3.happy_day);
            case "Cat":
                return context.getString(ResourceIds3.cat);
            case "Hot":
                return context.getString(ResourceIds3.hot);
            case "Holo":
                return context.getString(ResourceIds3.holo);
            case "Love":
                return context.getString(ResourceIds3.love);
            case "Snow":
                return context.getString(ResourceIds3.snow);
            case "Tags":
                return context.getString(ResourceIds3.tags);
            case "Frame":
                return context.getString(ResourceIds3.frame);
            case "Fruit":
                return context.getString(ResourceIds3.fruit);
            case "Movie":
                return context.getString(ResourceIds3.movie);
            case "Story":
                return context.getString(ResourceIds3.story);
            case "Holi Festival":
                return context.getString(ResourceIds3.holi_festival);
            case "Graphics":
                return context.getString(ResourceIds3.graphics);
            case "Raindrop":
                return context.getString(ResourceIds3.raindrop);
            case "Texture":
                return context.getString(ResourceIds3.texture);
            case "Polaroid":
                return context.getString(ResourceIds3.polaroid);
            case "Dream Bubble":
                return context.getString(ResourceIds3.dream_bubble);
            case "3D Effect":
                return context.getString(ResourceIds3.largest_bg_category_title);
            case "Painting":
                return context.getString(ResourceIds3.painting);
            case "Birthday":
                return context.getString(ResourceIds3.birthday);
            case "Father's Day":
                return context.getString(ResourceIds3.fathers_day);
            case "Emoji #2":
                return context.getString(ResourceIds3.emoji_2);
            case "Christmas":
                return context.getString(ResourceIds3.christmas);
            case "New 2024":
                return context.getString(ResourceIds3.new_2024);
            case "New 2025":
                return context.getString(ResourceIds3.new_2025);
            case "New 2026":
                return context.getString(ResourceIds3.new_2026);
            case "New Year":
                return context.getString(ResourceIds3.new_year);
            case "Cloth Pattern":
                return context.getString(ResourceIds3.cloth_pattern);
            case "Easter Day":
                return context.getString(ResourceIds3.easter_day);
            case "Easter Egg":
                return context.getString(ResourceIds3.easter_egg);
            case "Super Dad":
                return context.getString(ResourceIds3.super_dad);
            case "Super Mom":
                return context.getString(ResourceIds3.super_mom);
            case "Choker":
                return context.getString(ResourceIds3.choker);
            case "Family":
                return context.getString(ResourceIds3.family);
            case "Groovy":
                return context.getString(ResourceIds3.groovy);

            // A non-empty key with no case passes through untouched, so "Stars" returns "Stars",
            // and callers see the raw key instead of an empty string or an exception.
            default:
                return category;
        }
    }
}
