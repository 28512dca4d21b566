// The scripts of the menu that every page shows: its categories open while the mouse is over
// them, the quick lookup box clears its hint while it has the focus, and choosing a suggested
// course opens the course's page.
function openLeftNav(category) {
	var panel = $('leftNav' + category);
	if (panel) panel.show();
}

function closeLeftNav(event, category) {
	var panel = $('leftNav' + category);
	if (!panel) return;
	var to = event.relatedTarget || event.toElement;
	if (to && (to == panel.parentNode || Element.descendantOf(to, panel.parentNode))) return;
	panel.hide();
}

function toggleSearchBox(input, focused) {
	if (focused && input.value == 'Quick Lookup') input.value = '';
	else if (!focused && input.value == '') input.value = 'Quick Lookup';
}

function toggleMarkedCourses() {
	$('markedList').toggleClassName('hidden');
}

function searchUpdate(li) {
	window.location = $('searchBoxForm').action.replace(/\/search$/, '/course?id=') + li.id;
}
