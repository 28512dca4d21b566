<%-- The welcome page is the Main action's. --%><jsp:forward page="/main"/>
