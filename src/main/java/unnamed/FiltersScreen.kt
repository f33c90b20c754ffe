/*
 * Shows a filter sheet in which the user picks options from groups of filters and then applies
 * them. FiltersScreen copies the caller's selections into a local map. SheetHeader,
 * FilterWithCheckBox and FilterWithRadioButton all edit that map in place, and it goes back to the
 * caller only through onSubmit when Apply is pressed. FilterList turns each filter group into
 * option rows inside the lazy list, choosing a checkbox or radio row by the group's view type.
 * Each toggle also reports the option index, the new state and the group index through
 * onItemClick, so the caller can track changes as they happen.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.KeyboardArrowDown
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment.Companion.CenterHorizontally
import androidx.compose.ui.Alignment.Companion.CenterVertically
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import noice.app.R
import noice.app.modules.podcast.model.filters.Filter
import noice.app.modules.podcast.model.filters.Option

/**
 * Lays out a header pinned to the top, a scrolling list of filter groups under it and an Apply
 * button pinned to the bottom. All edits go to a local map, and onSubmit receives that same map
 * object, not a further copy.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun FiltersScreen(
    allFilters: SnapshotStateList<Filter>,
    selectedFiltersMap: HashMap<String, Any?>,
    onBackPress: () -> Unit,
    onReset: () -> Unit,
    onItemClick: (Int, Boolean, Int) -> Unit,
    onSubmit: (HashMap<String, Any?>) -> Unit
){
    val scrollState = rememberLazyListState()
    // Work on a copy so changes only reach the caller on submit
    val localAppliedFiltersMap = remember{
        if (selectedFiltersMap.isNotEmpty()){
            HashMap(selectedFiltersMap)
        } else {
            hashMapOf()
        }
    }
    ConstraintLayout(
        modifier = Modifier
            .fillMaxSize()
            .background(
                colorResource(id = R.color.home_search),
                shape = RoundedCornerShape(
                    topStart = Dimens.sheetCornerRadius,
                    topEnd = Dimens.sheetCornerRadius
                )
            )
            .nestedScroll(rememberNestedScrollInteropConnection())
    ) {
        val (sheetHeader, filterList, applyButton) = createRefs()
        SheetHeader(
            Modifier
                .constrainAs(sheetHeader) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                }
                .fillMaxWidth()
                .verticalScroll(rememberScrollState()),
            localAppliedFiltersMap,
            onBackPress,
            onReset
        )
        LazyColumn(
            Modifier
                .fillMaxSize()
                .constrainAs(filterList) {
                    // The list's top is tied to the header's bottom, so the header stays fixed
                    // while only the list scrolls.
                    top.linkTo(sheetHeader.bottom)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                },
            state = scrollState,
            contentPadding = PaddingValues(
                top = 20.dp,
                bottom = 166.dp
            )
        ) {
            // For each group this emits one heading item, then one item per option. The group's
            // position in allFilters is the index that its rows later report as storyIndex.
            allFilters.mapIndexed { index, filter ->
                item {
                    FilterGroupHeading(title = filter.title)
                }
                FilterList(
                    filter,
                    index,
                    filter.options,
                    localAppliedFiltersMap,
                    onItemClick
                )
            }
        }
        Button(
            onClick = { onSubmit(localAppliedFiltersMap) },
            modifier = Modifier
                .height(Dimens.buttonHeight)
                .constrainAs(applyButton) {
                    // With fillToConstraints the button fills the width between its two anchors,
                    // so it stays 16dp in from each side.
                    start.linkTo(parent.start, 16.dp)
                    end.linkTo(parent.end, 16.dp)
                    bottom.linkTo(parent.bottom, 16.dp)
                    width = Dimension.fillToConstraints
                },
            shape = RoundedCornerShape(Dimens.buttonCornerRadius),
            colors = ButtonDefaults.buttonColors(
                containerColor = colorResource(R.color.dull_yellow),
            )
        ) {
            Text(text = "Apply")
        }
    }

}

/**
 * Draws a handle bar and then one row holding a back button, a centred title and a Reset action.
 */
@Composable
fun SheetHeader(
    modifier: Modifier,
    localSelectedFilters: HashMap<String, Any?>,
    onBackPress: () -> Unit, onReset: () -> Unit
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.SpaceEvenly, horizontalAlignment = CenterHorizontally
    ) {
        // The divider acts as a narrow handle bar, and its top padding reuses the sheet's corner
        // radius value.
        Divider(
            modifier = Modifier
                .padding(top = Dimens.sheetCornerRadius)
                .width(dimensionResource(id = R.dimen.dp36)),
            thickness = Dimens.handleThickness,
            color = colorResource(id = R.color.grey_333)
        )
        Spacer(modifier = Modifier.padding(top = 16.dp))
        Row(
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = CenterVertically
        ) {
            IconButton(onClick = { onBackPress() }) {
                Icon(
                    imageVector = Icons.Rounded.KeyboardArrowDown,
                    contentDescription = stringResource(id = R.string.back_icon),
                    tint = colorResource(id = R.color.white)
                )
            }
            Text(
                text = stringResource(id = R.string.filter),
                modifier = Modifier.weight(1f),
                fontSize = 18.sp,
                color = colorResource(id = R.color.white),
                fontWeight = FontWeight.W500,
                fontFamily = FontFamily(Font(R.font.readex_pro)),
                textAlign = TextAlign.Center
            )
            // Reset empties only the local map and then calls onReset. The caller's
            // selectedFiltersMap is untouched unless a map is later submitted.
            Text(
                modifier = Modifier
                    .padding(end = 16.dp)
                    .clickable(onClick = {
                        localSelectedFilters.clear()
                        onReset()
                    }),
                text = stringResource(id = R.string.reset),
                fontSize = 14.sp,
                color = colorResource(id = R.color.coin_yellow),
                fontFamily = FontFamily(Font(R.font.readex_pro))
            )
        }
    }
}

//FilterGroupHeading
@Composable
fun FilterGroupHeading(title: String) {
    // A single-line heading on a tinted band, where long titles are cut short with an ellipsis.
    Text(
        text = title,
        modifier = Modifier
            .fillMaxWidth()
            .background(Fonts.inputBackground)
            .padding(
                start = 16.dp, top = 5.dp,
                end = 16.dp, bottom = 5.dp
            ),
        fontSize = 14.sp,
        color = Fonts.mutedColor(),
        fontWeight = FontWeight(600),
        fontFamily = FontFamily(Font(R.font.readex_pro)),
        overflow = TextOverflow.Ellipsis,
        maxLines = 1
    )
}
//FilterList
fun LazyListScope.FilterList(
    filter: Filter,
    index: Int,
    options: ArrayList<Option>,
    appliedFiltersMap: HashMap<String, Any?>,
    onItemClick: (Int, Boolean, Int) -> Unit
) {
    // filter.viewType picks the row kind, and only "check-box" and "radio-button" are handled. Any
    // other value gives empty items, so that group shows only its heading.
    itemsIndexed(items = options){ optionIndex, option ->
        if(filter.viewType == "check-box"){
            // The group's position in allFilters goes in as storyIndex and the option's position
            // within the group as index.
            FilterWithCheckBox( storyIndex = index, index = optionIndex, option, appliedFiltersMap = appliedFiltersMap,  onItemClick = onItemClick)
        } else if (filter.viewType == "radio-button"){
            FilterWithRadioButton(filter.tag, storyIndex = index, index = optionIndex, option, appliedFiltersMap = appliedFiltersMap, onItemClick = onItemClick)
        }
    }
}

/**
 * Shows one option of a single-choice group. The whole group is stored under categoryTag, with the
 * chosen option's tag as the value. Picking another option overwrites that same key, so a group
 * holds at most one choice. The callback always reports true, because nothing here turns a radio
 * option off.
 */
@Composable
fun FilterWithRadioButton(
    categoryTag: String,
    storyIndex: Int,
    index: Int,
    option: Option,
    appliedFiltersMap: HashMap<String, Any?>,
    onItemClick: (Int, Boolean, Int) -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(colorResource(id = R.color.home_search))
            .padding(
                start = 16.dp, top = 4.dp,
                end = 4.dp, bottom = 4.dp
            ),
        verticalAlignment = CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Text(
            text = option.title,
            modifier = Modifier.weight(1f),
            fontSize = 16.sp,
            color = colorResource(id = R.color.white),
            fontFamily = FontFamily(Font(R.font.readex_pro)),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
        // The button is selected only when the group's key holds this option's tag. For example,
        // if the map maps categoryTag to the tag of option 2, only option 2 shows as selected;
        // with no key, none do.
        RadioButton(
            selected = if (
                appliedFiltersMap.containsKey(categoryTag)
            ) {
                appliedFiltersMap[categoryTag] == option.tag
            } else{
                false
            },
            onClick = {
                appliedFiltersMap[categoryTag] = option.tag
                onItemClick.invoke(index, true, storyIndex)
            },
            colors = RadioButtonDefaults.colors(
                selectedColor = Fonts.themeColor,
                unselectedColor = Fonts.mutedColor()
            )
        )
    }
}

//FilterWithCheckBox
@Composable
fun FilterWithCheckBox(
    storyIndex: Int,
    index: Int,
    option: Option,
    appliedFiltersMap: HashMap<String, Any?>,
    onItemClick: (Int, Boolean, Int) -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(colorResource(id = R.color.home_search))
            .padding(
                start = 16.dp, top = 4.dp,
                end = 4.dp, bottom = 4.dp
            ),
        verticalAlignment = CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Text(
            text = option.title,
            modifier = Modifier.weight(1f),
            fontSize = 16.sp,
            color = colorResource(id = R.color.white),
            fontFamily = FontFamily(Font(R.font.readex_pro)),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
        // Here the key is the option's own tag, not the group's, and the key being present is
        // enough to mean checked. The stored value true is never read in this file. Checkbox tags
        // and radio group tags therefore share one key space in the map.
        Checkbox(
            checked = if (
                appliedFiltersMap.containsKey(option.tag)
            ) {
                true
            } else{
                 false
            },
            onCheckedChange = {
                if (it){
                    // Checking adds the key and reports true, and unchecking removes it and
                    // reports false, so the map holds only options that are checked. For example,
                    // checking options 0 and 3 in group 1 leaves two keys and calls onItemClick(0,
                    // true, 1), then onItemClick(3, true, 1).
                    appliedFiltersMap[option.tag] = true
                    onItemClick.invoke(index, true, storyIndex)
                } else {
                    appliedFiltersMap.remove(option.tag)
                    onItemClick.invoke(index, false, storyIndex)
                }
            },
            colors = CheckboxDefaults.colors(
                checkedColor = Fonts.themeColor,
                uncheckedColor = Fonts.mutedColor(),
                checkmarkColor = Fonts.baseColor()
            )
        )
    }
}
