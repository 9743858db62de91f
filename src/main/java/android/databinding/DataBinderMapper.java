/*
 * Maps layout tag strings to layout ids, and layout ids plus an inflated view to the generated
 * binding object for seven layouts. getLayoutId turns a view's tag into a layout id, and
 * getDataBinder turns that id into a binding by calling the matching class's bind method.
 * convertBrIdToString turns a numeric id back into a name by its position in a fixed array.
 * Unknown tags give 0, unknown layout ids give null and out-of-range ids give null, so callers
 * must check for those values.
 */
package android.databinding;

import android.view.View;

import cn.bingoogolapple.androidcommon.adapter.databinding.ItemDatabindingDummyBinding;

import com.norteren.dadedynasty.R;
import com.norteren.dadedynasty.databinding.FragmentContentBinding;
import com.norteren.dadedynasty.databinding.FragmentFindRecommanend1Binding;
import com.norteren.dadedynasty.databinding.ItemFindRecommendLayout11Binding;
import com.norteren.dadedynasty.databinding.ItemFindRecommendLayout21Binding;
import com.norteren.dadedynasty.databinding.ItemFindRecommendLayout31Binding;
import com.norteren.dadedynasty.databinding.ReconmmendHearder1Binding;

class DataBinderMapper {
    static final int TARGET_MIN_SDK = 16;

    public DataBinderMapper() {
    }

    /**
     * Each case hands the view and component to that layout's own bind method. A layout id with no
     * case returns null rather than throwing, so a layout outside these seven yields no binding.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        switch(layoutId) {
            case R.layout.fragment_content:
                return FragmentContentBinding.bind(view, bindingComponent);
            case R.layout.fragment_find_recommanend_1:
                return FragmentFindRecommanend1Binding.bind(view, bindingComponent);
            case R.layout.item_databinding_dummy:
                return ItemDatabindingDummyBinding.bind(view, bindingComponent);
            case R.layout.item_find_recommend_layout1_1:
                return ItemFindRecommendLayout11Binding.bind(view, bindingComponent);
            case R.layout.item_find_recommend_layout2_1:
                return ItemFindRecommendLayout21Binding.bind(view, bindingComponent);
            case R.layout.item_find_recommend_layout3_1:
                return ItemFindRecommendLayout31Binding.bind(view, bindingComponent);
            case R.layout.reconmmend_hearder_1:
                return ReconmmendHearder1Binding.bind(view, bindingComponent);
            default:
                return null;
        }
    }

    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    /**
     * Returns 0 for a null tag or for any tag not listed. The hashCode switch narrows the tag to
     * one candidate, and the equals check is still needed because a different string can share the
     * same hash. On a mismatch the case breaks and reaches the final return 0.
     */
    int getLayoutId(String tag) {
        if(tag == null) {
            return 0;
        } else {
            switch(tag.hashCode()) {
                case -1887509386:
                    if(tag.equals("layout/fragment_find_recommanend_1_0")) {
                        return R.layout.fragment_find_recommanend_1;
                    }
                    break;
                case -1756397120:
                    if(tag.equals("layout/fragment_content_0")) {
                        return R.layout.fragment_content;
                    }
                    break;
                case -965609010:
                    if(tag.equals("layout/item_databinding_dummy_0")) {
                        return R.layout.item_databinding_dummy;
                    }
                    break;
                case 1152074344:
                    if(tag.equals("layout/item_find_recommend_layout1_1_0")) {
                        return R.layout.item_find_recommend_layout1_1;
                    }
                    break;
                case 1152997865:
                    if(tag.equals("layout/item_find_recommend_layout2_1_0")) {
                        return R.layout.item_find_recommend_layout2_1;
                    }
                    break;
                case 1153921386:
                    if(tag.equals("layout/item_find_recommend_layout3_1_0")) {
                        return R.layout.item_find_recommend_layout3_1;
                    }
                    break;
                case 2006673336:
                    // The last case needs no break, because leaving the switch reaches the same
                    // return 0 as a failed match.
                    if(tag.equals("layout/reconmmend_hearder_1_0")) {
                        return R.layout.reconmmend_hearder_1;
                    }
            }

            return 0;
        }
    }

    /**
     * The bounds check makes a negative id, or one at or past the array length, return null
     * instead of throwing. For example, 0 gives "_all", 7 gives "viewHolder", and 8 or -1 give
     * null.
     */
    String convertBrIdToString(int id) {
        return id >= 0 && id < InnerBrLookup.sKeys.length?InnerBrLookup.sKeys[id]:null;
    }

    private static class InnerBrLookup {
        /**
         * Order matters here: a name's index in this array is the id that convertBrIdToString
         * accepts for it.
         */
        static String[] sKeys = new String[]{"_all", "Adapter", "adLists", "adapter", "articleList", "itemEventHandler", "model", "viewHolder"};

        private InnerBrLookup() {
        }
    }
}
