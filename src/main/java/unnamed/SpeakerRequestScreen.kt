/*
 * Shows a full-height screen for a room: a top bar with the room name, a search field, and a
 * scrolling list of participants, each with an avatar, names, and accept and reject buttons. The
 * caller owns the participant list and the loading flag. The screen itself keeps only the search
 * text and the list's scroll state. The caller's ObservableBoolean is copied into Compose state so
 * that the spinner row redraws when it changes. Typing forwards the whole query to onSearch, each
 * button reports its action and row, and scrolling near the end asks the caller for another page.
 */
package unnamed

import android.util.Log
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.ExperimentalTextApi
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontLoadingStrategy
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import coil.compose.AsyncImage
import coil.request.ImageRequest
import noice.app.R
import noice.app.modules.live.model.RoomParticipant
import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean

/**
 * Parameters: onButtonClick receives the literal "accept" or "reject" together with the row's
 * participant, so the caller must compare against exactly those strings. onSearch is typed String?
 * but is only called here with the non-null current text, including "" after a clear. onLoadMore
 * may be called again for later scroll positions, so the caller is expected to set isLoading to
 * true while a page is in flight.
 */
@OptIn(ExperimentalTextApi::class)
@Composable
fun SpeakerRequestScreen(
    roomName: String,
    data: List<RoomParticipant>,
    isLoading: ObservableBoolean,
    onLoadMore: () -> Unit,
    onBackPressed: () -> Unit,
    onButtonClick: (String, RoomParticipant) -> Unit,
    onSearch: (String?) -> Unit
) {
    // A single list state is shared by the LazyColumn and the paging effect below, so the effect
    // reads the same layout information the list draws with.
    val listState = rememberLazyListState()
    // The state is seeded with the flag's current value so the first frame is correct before the
    // effect below runs. Keying remember on isLoading means a different ObservableBoolean instance
    // starts fresh from its own value.
    val loading = remember(isLoading) { mutableStateOf(isLoading.get()) }
    // Bridges the databinding flag into Compose. Keying on isLoading makes a new observable
    // instance detach the old callback and attach to the new one.
    DisposableEffect(isLoading) {
        val callback = object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                // The propertyId is ignored; any change notification re-reads the flag. Writing
                // the state value recomposes the list, which adds or removes the spinner item.
                loading.value = isLoading.get()
            }
        }
        isLoading.addOnPropertyChangedCallback(callback)
        // The flag is read again after registering, so a change that happened between remember and
        // registration is not missed.
        loading.value = isLoading.get()
        // The callback is unregistered when the screen leaves composition or isLoading changes.
        // Without this, the observable would keep calling into a state object that no longer
        // belongs to a live screen.
        onDispose { isLoading.removeOnPropertyChangedCallback(callback) }
    }
    // The query survives recomposition only, not recreation of the composition, because it uses
    // remember and not rememberSaveable. A new data list does not reset it.
    val searchText = remember { mutableStateOf("") }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .background(colorResource(id = R.color.black)),
        verticalArrangement = Arrangement.Top
    ) {
        // The title shows roomName and the navigation icon forwards taps to onBackPressed; the bar
        // holds no state of its own.
        TopAppBar(
            title = {
                Box(
                    modifier = Modifier
                        .wrapContentWidth()
                        .wrapContentHeight(),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = roomName,
                        modifier = Modifier.padding(start = 0.dp, end = 16.dp),
                        color = colorResource(id = R.color.white),
                        fontSize = dimensionResource(id = R.dimen.sp14).value.sp,
                        fontFamily = FontFamily(Font(R.font.readex_pro_regular, loadingStrategy = FontLoadingStrategy.Async)),
                        fontWeight = FontWeight(600),
                        textAlign = TextAlign.Center,
                    )
                }
            },
            navigationIcon = {
                IconButton(onClick = onBackPressed) {
                    Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = null)
                }
            },
            backgroundColor = Color.Black
        )
        // search input
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp, 8.dp)
                .background(colorResource(id = R.color.black)),
            shape = RoundedCornerShape(8.dp)
        ) {
            // Each change stores the text and then calls onSearch with the full current string.
            // Nothing here debounces, so typing "abc" produces three calls: "a", "ab" and "abc".
            TextField(
                value = searchText.value,
                onValueChange = {
                    searchText.value = it
                    onSearch(searchText.value)
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                textStyle = androidx.compose.ui.text.TextStyle(fontSize = 16.sp),
                placeholder = {
                    Text(text = "Search")
                },
                leadingIcon = {
                    Icon(imageVector = Icons.Filled.Search, contentDescription = null)
                },
                trailingIcon = {
                    if (searchText.value.isNotEmpty()) {
                        // The clear icon exists only while the text is non-empty. Tapping it
                        // empties the field and reports "" to onSearch, so the caller can restore
                        // the unfiltered list.
                        IconButton(onClick = { searchText.value = ""
                            onSearch(searchText.value) }) {
                            Icon(imageVector = Icons.Filled.Close, contentDescription = null)
                        }
                    }
                },
                singleLine = true,
                colors = TextFieldDefaults.textFieldColors(
                    textColor = colorResource(id = R.color.dull_white),
                    backgroundColor = colorResource(id = R.color.home_search),
                    cursorColor = Color.White,
                    focusedIndicatorColor = Color.Transparent,
                    unfocusedIndicatorColor = Color.Transparent
                ))
        }

        // The list holds one item per participant plus, while loading, one spinner item. The
        // paging effect below counts every one of these items.
        LazyColumn(
            state = listState,
            contentPadding = PaddingValues(
                horizontal = 16.dp,
                vertical = 4.dp,
            )
        ) {
            // Rows are addressed by position and each reads data[index] from the list passed in
            // this composition, with no stable keys.
            items(data.size) { index ->
                val item = data[index]
                // Each row has a fixed height from a dimension resource. The 50dp avatar, the name
                // column and the buttons are all centred vertically inside it by linking both
                // their top and bottom to the parent.
                ConstraintLayout(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(dimensionResource(id = R.dimen.dp70))
                        .background(colorResource(id = R.color.black))
                        .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
                ) {
                    // These four references tie the children together. The name starts after the
                    // avatar, the buttons pin to the end, and the divider hangs below the avatar.
                    val (ivAvatar, tvName, llButtons, viewLine) = createRefs()
                    Column(
                        modifier = Modifier
                            .width(50.dp)
                            .height(50.dp)
                            .constrainAs(ivAvatar) {
                                start.linkTo(parent.start)
                                top.linkTo(parent.top)
                                bottom.linkTo(parent.bottom)
                            }
                    ) {
                        val context = LocalContext.current
                        // When the user or smallImage is null, an empty string is passed as the
                        // data. The profile drawable is shown both while loading and on error, so
                        // a row always has an avatar. Every request carries the fixed User-Agent
                        // header.
                        AsyncImage(
                            model = ImageRequest.Builder(context)
                                .data(item.user?.smallImage ?: "")
                                .setHeader("User-Agent", "Mozilla/5.0")
                                .build(),
                            contentDescription = null,
                            modifier = Modifier
                                .wrapContentWidth()
                                .wrapContentHeight()
                                .animateContentSize()
                                .clip(CircleShape),
                            placeholder = painterResource(id = R.drawable.ic_user_profile),
                            error = painterResource(id = R.drawable.ic_user_profile),
                            onSuccess = {},
                            onError = {
                                Log.d("error", it.result.toString())
                            },
                            contentScale = ContentScale.Crop,
                        )
                    }

                    Column(
                        modifier = Modifier
                            .wrapContentWidth()
                            .wrapContentHeight()
                            .constrainAs(tvName) {
                                // The name column starts at the avatar's end with no end
                                // constraint, so its width comes from its text.
                                start.linkTo(ivAvatar.end)
                                top.linkTo(parent.top)
                                bottom.linkTo(parent.bottom)
                            }
                    ) {
                        // The comparison is written as == true because isVerified is nullable; a
                        // null user or null flag takes the plain branch.
                        if (item.user?.isVerified == true) {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                // In both branches the first element carries the 12dp start inset:
                                // the badge here, the username text in the else branch. This keeps
                                // names in verified and unverified rows starting 12dp from the
                                // avatar.
                                Icon(
                                    imageVector = ImageVector.vectorResource(id = R.drawable.ic_verified_tag),
                                    contentDescription = "Icon",
                                    modifier = Modifier
                                        .padding(start = 12.dp, end = 5.dp)
                                        .wrapContentWidth()
                                        .wrapContentHeight(),
                                    tint = Color.Unspecified
                                )
                                // The username falls back to an empty string when the user is
                                // null, so the line keeps its place but shows nothing.
                                Text(
                                    text = item.user?.userName ?: "",
                                    modifier = Modifier
                                        .wrapContentHeight()
                                        .align(Alignment.CenterVertically),
                                    color = colorResource(id = R.color.white),
                                    fontSize = 14.sp,
                                    fontFamily = FontFamily(Font(R.font.readex_pro_regular, loadingStrategy = FontLoadingStrategy.Async)),
                                    fontWeight = FontWeight(400),
                                    textAlign = TextAlign.Start,
                                )
                            }
                        } else {
                            Text(
                                text = item.user?.userName ?: "",
                                color = colorResource(id = R.color.white),
                                fontSize = 14.sp,
                                fontFamily = FontFamily(Font(R.font.readex_pro_regular, loadingStrategy = FontLoadingStrategy.Async)),
                                fontWeight = FontWeight(400),
                                textAlign = TextAlign.Start,
                                modifier = Modifier
                                    .wrapContentHeight()
                                    .padding(start = 12.dp, end = 5.dp)
                                    .align(Alignment.Start)
                            )
                        }

                        // The display name is drawn under the username in smaller grey text in
                        // both branches, with the same 12dp inset and the same empty-string
                        // fallback.
                        Text(
                            text = item.user?.displayName ?: "",
                            color = colorResource(id = R.color.medium_grey),
                            fontSize = 12.sp,
                            fontFamily = FontFamily(Font(R.font.readex_pro_regular, loadingStrategy = FontLoadingStrategy.Async)),
                            fontWeight = FontWeight(400),
                            textAlign = TextAlign.Start,
                            modifier = Modifier
                                .wrapContentHeight()
                                .wrapContentWidth()
                                .padding(start = 12.dp, end = 5.dp)
                                .align(Alignment.Start)
                        )
                    }

                    // The column fills the width and aligns its content to the end, so the button
                    // row sits against the parent's end edge whatever the width of the name.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .constrainAs(llButtons) {
                                top.linkTo(parent.top)
                                end.linkTo(parent.end)
                                bottom.linkTo(parent.bottom)
                            },
                        horizontalAlignment = Alignment.End
                    ) {
                        Row(
                            modifier = Modifier
                                .wrapContentWidth()
                                .wrapContentHeight()
                                .background(colorResource(id = R.color.black)),
                            horizontalArrangement = Arrangement.End,
                            verticalAlignment = Alignment.CenterVertically
                        ){
                            // Accept reports the string "accept" and the participant captured for
                            // this row.
                            RoundedButton(
                                Modifier
                                    .padding(start = 4.dp, top = 0.dp, end = 4.dp, bottom = 0.dp)
                                    .height(dimensionResource(id = R.dimen.dp28))
                                    .wrapContentWidth(),
                                stringResource(id = R.string.accept),
                                { onButtonClick("accept", item) },
                                colorResource(id = R.color.medium_grey),
                                4.dp,
                                Color.Black,
                                Color.Gray,
                                Color.White
                            )
                            // Reject reports "reject" for the same row; only the colours passed in
                            // differ from accept.
                            RoundedButton(
                                Modifier
                                    .padding(start = 4.dp, top = 0.dp, end = 4.dp, bottom = 0.dp)
                                    .height(dimensionResource(id = R.dimen.dp28))
                                    .wrapContentWidth(),
                                stringResource(id = R.string.reject),
                                { onButtonClick("reject", item) },
                                Color.Gray,
                                4.dp,
                                Color.Black,
                                Color.Gray,
                                Color.Gray
                            )
                        }
                    }

                    // The divider starts at the avatar's end, leaving the avatar column clear, and
                    // sits 9.5dp below the avatar's bottom edge.
                    Divider(
                        modifier = Modifier
                            .height(1.dp)
                            .fillMaxWidth()
                            .constrainAs(viewLine) {
                                top.linkTo(ivAvatar.bottom, margin = 9.5.dp)
                                start.linkTo(ivAvatar.end)
                            },
                        color = colorResource(id = R.color.white10)
                    )
                }
            }
            // The spinner row is appended after the participant rows only while isLoading.get()
            // returns true. It is one extra LazyColumn item.
            if (loading.value) {
                // This spinner item has no key and is always the last index when present. It
                // raises totalItemsCount by one, but paging is then blocked anyway because
                // isLoading is true.
                item {
                    CircularProgressIndicator()
                }
            }
        }
        // request the next page once the last visible item is within three of the end
        LaunchedEffect(listState) {
            // This effect is keyed only on listState, and rememberLazyListState keeps the same
            // instance across recompositions. The block starts when the screen enters composition
            // and watches layoutInfo through snapshotFlow, so the check runs again as the list scrolls.
            snapshotFlow {
                // totalItemsCount includes the spinner item when it is present, not only
                // participants.
                val totalItems = listState.layoutInfo.totalItemsCount
                // With nothing laid out yet, last defaults to 0. For an empty list, 0 >= 0 - 3
                // holds, so onLoadMore fires as soon as the flag is false.
                val last = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
                // snapshotFlow emits only when this pair differs from the previous one, so small
                // scrolls that keep the same last index do not repeat the check.
                last to totalItems
            }.collect { (last, totalItems) ->
                if (!isLoading.get() && last >= totalItems - 3) {
                    // This function only requests a page. New rows arrive through a new data list,
                    // which changes totalItems and lets the check run again.
                    onLoadMore()
                }
            }
        }
    }
}
