/*
 * Feeds an expandable list of stock entry lines grouped under string headings, where the group
 * list supplies the order and childData maps each heading to its rows, each row a map of field
 * names to text. Group views show the heading in bold, and child views show item name, code,
 * quantities, prices, discounts and note taken from a row's map. The discount text either lists
 * all three percentages or stops at the first one that is not positive, depending on a global
 * setting, and every value field is hidden when a row has neither a quantity nor a bonus quantity.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import app.database.AppSettings;
import app.database.NumberUtil;

import welneza.android.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("InflateParams")
public class StockEntryExpandableAdapter extends BaseExpandableListAdapter
{
    public Context context;
    public List<String> groups;
    /**
     * Keyed by the same strings held in groups; each group position is looked up through its
     * heading, so every heading must have an entry here.
     */
    public HashMap<String, ArrayList<HashMap<String,String>>> childData;

    public StockEntryExpandableAdapter(Context context, List<String> groups, HashMap<String, ArrayList<HashMap<String,String>>> childData)
    {
        super();
        this.context = context;
        this.groups = groups;
        this.childData = childData;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        // Ids are plain positions and hasStableIds reports false, so ids change when rows move.
        return childPosition;
    }

    @Override
    public HashMap<String,String> getChild(int groupPosition, int childPosition)
    {
        return childData.get(groups.get(groupPosition)).get(childPosition);
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        return childData.get(groups.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition)
    {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount()
    {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        String groupItem = (String) getGroup(groupPosition);
        if(convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, which the class-level lint suppression covers.
            convertView = inflater.inflate(R.layout.so_stockentry2_listgroup, null);
        }
        TextView item = (TextView) convertView.findViewById(R.id.so_se2_ExLV_HeaderGroup);
        item.setTypeface(null, Typeface.BOLD);
        item.setText(groupItem);
        return convertView;
    }

    @Override
    public boolean hasStableIds()
    {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return true;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        final HashMap<String,String> child = getChild(groupPosition, childPosition);

        final NumberFormat formatter = new DecimalFormat("#,##0.00");

        if(convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.so_stockentry2_listitem, null);
        }
        TextView txtItemNama = (TextView) convertView.findViewById(R.id.so_se2_ExLV_ItemNama);
        TextView txtItemKode = (TextView) convertView.findViewById(R.id.so_se2_ExLV_ItemKode);
        TextView txtItemJumlah = (TextView) convertView.findViewById(R.id.so_se2_ExLV_ItemJumlah);
        TextView txtItemBonus = (TextView) convertView.findViewById(R.id.so_se2_ExLV_ItemBonus);
        TextView txtItemSHrg = (TextView) convertView.findViewById(R.id.so_se2_ExLV_ItemSHrg);
        TextView txtItemHrg = (TextView) convertView.findViewById(R.id.so_se2_ExLV_ItemHrg);
        TextView txtItemDisc = (TextView) convertView.findViewById(R.id.so_se2_ExLV_ItemDisc);
        TextView txtItemGTHrg = (TextView) convertView.findViewById(R.id.so_se2_ExLV_ItemGTHrg);
        TextView txtItemCat = (TextView) convertView.findViewById(R.id.so_se2_ExLV_ItemCat);

        String disc = "";
        // With the discounts unlinked, all three percentages are always shown, zero ones included,
        // joined by " + ".
        if(AppSettings.discountsUnlinked)
        {
            disc = new StringBuilder()
                    .append(NumberUtil.formatNumber(child.get("0tct_discp")) + "%")
                    .append(" + ")
                    .append(NumberUtil.formatNumber(child.get("0tct_discp2"))).append("%")
                    .toString();

            disc = new StringBuilder()
                    .append(disc)
                    .append(" + ")
                    .append(NumberUtil.formatNumber(child.get("0tct_discp3"))).append("%")
                    .toString();
        }
        else
        {
            // With the discounts linked, each percentage is shown only if the previous one was
            // positive; e.g. percentages 10, 0 and 5 show only the first, because the chain stops
            // at the zero.
            if(NumberUtil.parseDouble(child.get("0tct_discp").toString()) > 0)
            {
                disc = NumberUtil.formatNumber(child.get("0tct_discp")) + "%";
                if(NumberUtil.parseDouble(child.get("0tct_discp2").toString()) > 0)
                {
                    disc = new StringBuilder()
                            .append(disc)
                            .append(" + ")
                            .append(NumberUtil.formatNumber(child.get("0tct_discp2"))).append("%")
                            .toString();
                    if(NumberUtil.parseDouble(child.get("0tct_discp3").toString()) > 0)
                    {
                        disc = new StringBuilder()
                                .append(disc)
                                .append(" + ")
                                .append(NumberUtil.formatNumber(child.get("0tct_discp3"))).append("%")
                                .toString();
                    }
                }
            }
        }

        txtItemNama.setText(child.get("2NAMA"));
        txtItemKode.setText(child.get("1KODE"));

        txtItemJumlah.setText(child.get("0tct_jml") + " " + child.get("0tct_sat"));
        txtItemBonus.setText(child.get("0tct_bonjml") + " " + child.get("0tct_bonsat"));
        double totalHrg = NumberUtil.parseDouble(child.get("0tct_hrgt").toString());
        // An empty quantity counts as 0 so it is not parsed.
        double jml = child.get("0tct_jml").equals("") ? 0 : NumberUtil.parseDouble(child.get("0tct_jml").toString());
        // Unit price; shown as 0 when there is no positive quantity
        txtItemSHrg.setText(formatter.format(jml > 0 ? totalHrg / jml : 0));
        txtItemHrg.setText(formatter.format(NumberUtil.parseDouble(child.get("0tct_hrgt"))));
        // The discount amount is shown first, with the percentage text from above on a second
        // line.
        txtItemDisc.setText(formatter.format(NumberUtil.parseDouble(child.get("0tct_disct"))) + "\n" + disc);
        txtItemGTHrg.setText(formatter.format(NumberUtil.parseDouble(child.get("0tct_gtharga"))));
        txtItemCat.setText(child.get("0tct_cat"));

        // The | evaluates both tests; a non-blank quantity or bonus quantity is enough. Name and
        // code stay visible either way, while INVISIBLE keeps the hidden fields' space so rows
        // keep their layout.
        boolean hasValue = (!child.get("0tct_jml").trim().equals("") | !child.get("0tct_bonjml").trim().equals(""));
        int hasValueVisible = hasValue ? View.VISIBLE : View.INVISIBLE;
        txtItemJumlah.setVisibility(hasValueVisible);
        txtItemBonus.setVisibility(hasValueVisible);
        txtItemSHrg.setVisibility(hasValueVisible);
        txtItemHrg.setVisibility(hasValueVisible);
        txtItemDisc.setVisibility(hasValueVisible);
        txtItemGTHrg.setVisibility(hasValueVisible);
        txtItemCat.setVisibility(hasValueVisible);

        return convertView;
    }
}
